package loader;

import android.content.Context;

import java.util.HashMap;

import app.base.BusProvider;
import app.remote.aidl.PooledMessage;
import app.task.TaskScheduler;
import task.TaskManager;

/**
 * A handler on the task bus, registered with ActionAdapter under its taskName(). handle() runs a
 * request and post() sends the reply to the screens.
 */
public abstract class BaseLoader extends TaskManager {
    public final Context context;

    public BaseLoader(Context context) {
        this.context = context;
        // Each loader starts with its own empty task map and a scheduler on the shared bus.
        this.tasks = new HashMap();
        this.dispatcher = TaskScheduler.getInstance(BusProvider.getInstance());
    }

    public abstract String taskName();

    @Override
    public final String getTag() {
        // The tag is taskName(), the key the loader is registered and addressed by.
        return taskName();
    }

    /**
     * The message a request to this handler travels in, under its key.
     */
    @Override
    public PooledMessage obtainMessage(int requestId) {
        PooledMessage message = PooledMessage.obtain(requestId);
        // Stamping the key makes the message name this handler.
        message.key = taskName();
        return message;
    }

    /**
     * A result that came back from the task service.
     */
    public void process(PooledMessage msg) {
    }

    @Override
    public void onTaskResult(PooledMessage result) {
        // Results reach subclasses only through process(), which does nothing by default.
        process(result);
    }
}
