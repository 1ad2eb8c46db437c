/*
 * Routes PooledMessage tasks either to the TaskScheduler's service or to the subclass's handle
 * method, run inline or on ThreadPools threads. Static maps shared by every manager track sent
 * tasks by a computeHash uid, with send times, while the instance map holds clones keyed by toKey.
 * send records each enabled task before dispatching it and drops checked duplicates within a time
 * window. cancel undoes that bookkeeping.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import engine.MessageCallback;

import java.util.HashMap;

import app.remote.aidl.PooledMessage;

import app.base.EventDispatchHandler;
import app.base.PrioritizedRunnable;
import app.base.ThreadPools;

import app.task.BaseTask;
import app.task.TaskScheduler;

/**
 * 分发 并 执行 任务
 */
public abstract class TaskManager extends BaseTask implements TaskResultListener {

    public static final HashMap PENDING_KEYS = new HashMap();
    public static final HashMap PENDING_UIDS = new HashMap();
    public static final HashMap SEND_TIMES = new HashMap();
    public static Handler mainHandler = null;
    public HashMap tasks;
    public TaskScheduler dispatcher;

    /**
     * Creates the main-looper handler on first use under a class lock, so two threads making the
     * first call get one handler.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (TaskManager.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper(), new MessageCallback());
                }
            }
        }

        return mainHandler;
    }

    @Override
    public void onTaskResult(PooledMessage result) {

    }

    /**
     * 分发 要执行的 任务
     */
    public final void send(PooledMessage task) {
        if (task == null) {
            return;
        }

        String uid = task.computeHash();
        String.format("####Task[ActionName=%1$s,What=%2$d,uid=%3$s] will be send to execute", task.key, task.requestId, uid);

        // Only checked tasks are deduplicated. A startTimeMs of zero or less means a 10000 ms
        // window, otherwise startTimeMs is the window. Example: a uid sent 4000 ms ago with
        // startTimeMs 0 gives 4000 < 10000, so the task is recycled and dropped.
        if (task.isChecked) {
            long deadline = task.startTimeMs <= 0L ? 10000L : task.startTimeMs;

            // 同一 uid 在时限内 已发送过，则 丢弃
            if (PENDING_KEYS.containsKey(uid)) {
                Object sendTime = SEND_TIMES.get(uid);
                long delta = System.currentTimeMillis() - ((Long) sendTime);
                if (delta < deadline) {
                    String.format("####Task[ActionName=%1$s,What=%2$d,uid=%3$s] has send to execute,ignore", task.key, task.requestId, uid);

                    task.inPool = true;
                    task.recycle();
                    return;
                }
            }
        }

        // Both branches record an enabled task the same way. This branch always ends in
        // sendToService, called directly when urgent and otherwise from a pool thread.
        if (task.useMultiProcess) { // 同步执行
            if (task.isEnabled) {
                String oldTaskKey = task.computeHash();
                tasks.put(task.toKey(), task.clone());
                SEND_TIMES.put(uid, System.currentTimeMillis());
                PENDING_KEYS.put(uid, oldTaskKey);
                PENDING_UIDS.put(oldTaskKey, uid);
            }
            String.format("####=======Task[ActionName=%1$s,What=%2$d,uid=%3$s]send to execute", task.key, task.requestId, uid);

            if (task.urgent) {
                dispatcher.sendToService(task);
            } else {
                // A retryCount of exactly 2 uses the prioritized pool with task.priority; any
                // other value uses the plain pool.
                if (2 == task.retryCount) {
                    ThreadPools.getInstance().executePrioritized(
                            new PrioritizedRunnable(task.priority, new TaskRunnable(this, task, 0))
                    );
                } else {
                    ThreadPools.getInstance().execute(
                            new TaskRunnable(this, task, 1)
                    );
                }
            }
        } else { // 异步执行

            if (task.isEnabled) {
                String oldTaskKey = task.computeHash();
                tasks.put(task.toKey(), task.clone());
                SEND_TIMES.put(uid, System.currentTimeMillis());
                PENDING_KEYS.put(uid, oldTaskKey);
                PENDING_UIDS.put(oldTaskKey, uid);
            }

            // Dirty asynchronous tasks are handled inline by handle; others run it on a pool
            // thread through action 2.
            if (task.urgent) {
                // A true result from handle means the task is done, so it is flagged in-pool and
                // recycled; false leaves it unrecycled.
                if (handle(task)) {
                    task.inPool = true;
                    task.recycle();
                }
            } else {
                if (2 == task.retryCount) {
                    ThreadPools.getInstance().executePrioritized(
                            new PrioritizedRunnable(task.priority, new TaskRunnable(this, task, 2))
                    );
                } else {
                    ThreadPools.getInstance().execute(
                            new TaskRunnable(this, task, 2)
                    );
                }
            }
        }
    }

    /**
     * Subclasses process the task; returning true tells the caller to recycle it.
     */
    public abstract boolean handle(PooledMessage task);

    /**
     * 在主线程 分发 任务
     */
    public final void post(final PooledMessage task) {
        task.callback = this;
        TaskScheduler scheduler = this.dispatcher;
        // On the main thread the scheduler dispatches at once. Elsewhere the task is queued, and a
        // message is sent only when the handler is not already active, so a burst of posts sends
        // one message; a failed send throws.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            scheduler.dispatch(task);
        } else {
            EventDispatchHandler handler = scheduler.handler;
            synchronized (handler) {
                handler.queue.enqueue(task);
                if (!handler.active) {
                    handler.active = true;
                    if (!handler.sendMessage(handler.obtainMessage())) {
                        throw new RuntimeException("Could not send handler message");
                    }
                }
            }
        }
    }

    /**
     * 移除 并 回收 任务
     */
    public final void cancel(PooledMessage task) {
        // Lookups use toKey for the stored clone and computeHash for the uid entries, so an equal
        // task instance also cancels; the task passed in is not recycled.
        String key = task.toKey();
        PooledMessage removed = (PooledMessage) this.tasks.remove(key);
        if (removed != null) {
            String.format("TaskRemove[ActionName=%1$s,What=%2$d,uid=%3$s]", removed.key, removed.requestId, removed.computeHash());

            removed.inPool = true;
            removed.recycle();
        }

        String uid = (String) PENDING_UIDS.remove(task.computeHash());
        if (uid != null) {
            PENDING_KEYS.remove(uid);
            SEND_TIMES.remove(uid);
        }
    }
}
