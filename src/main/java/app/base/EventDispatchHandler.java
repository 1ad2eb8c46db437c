package app.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

import app.remote.aidl.PooledMessage;
import app.task.TaskScheduler;

/**
 * Main-thread handler that hands queued replies to the scheduler. Writers add to queue and post a
 * wake-up message while active is false, both under the lock of this handler.
 */
public final class EventDispatchHandler extends Handler {
    public final TaskScheduler scheduler;
    public final MessageQueue queue = new MessageQueue();
    /**
     * True while a wake-up is pending or running; writers post only when false, so one message
     * drains every queued reply.
     */
    public boolean active;

    public EventDispatchHandler(TaskScheduler scheduler, Looper looper) {
        super(looper);
        this.scheduler = scheduler;
    }

    @Override
    public final void handleMessage(Message msg) {
        while (true) {
            PooledMessage message;
            // Polling and clearing active share the writers' lock, so a reply added after the last
            // poll posts a new wake-up.
            synchronized (this) {
                message = queue.poll();
                if (message == null) {
                    active = false;
                    return;
                }
            }
            // Dispatched outside the lock so writers never wait on receiver work.
            scheduler.dispatch(message);
        }
    }

    /**
     * First in, first out.
     */
    public static final class MessageQueue {
        /**
         * Not thread safe on its own; touched only under the handler's lock.
         */
        public final LinkedList<PooledMessage> messages = new LinkedList<>();

        public final void enqueue(PooledMessage message) {
            messages.addLast(message);
        }

        public final PooledMessage poll() {
            return messages.pollFirst();
        }
    }
}
