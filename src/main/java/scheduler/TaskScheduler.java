package scheduler;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import task.ExecutorSlot;
import task.ExecutorSlot;
import task.PriorityTask;

/**
 * The priority executor: one pool per (type, name), whose queue runs PriorityTasks by priority
 * (other runnables in arrival order). Type 2 pools (e.g. "download") run three tasks at a time,
 * the others one.
 */
public final class TaskScheduler {
    /**
     * volatile makes the checked-twice creation below publish a fully built instance.
     */
    public static volatile TaskScheduler instance;
    public final HashMap pools = new HashMap();

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized guards the plain HashMap, so two callers never make two pools for one key.
     */
    public final synchronized ExecutorService getExecutor(int type, String name) {
        // e.g. "2-download"; the same name under another type is a separate pool.
        String key = type + "-" + name;
        ExecutorService pool = (ExecutorService) pools.get(key);
        if (pool == null) {
            int threads = type == 2 ? 3 : 1;
            // Core equals max over an unbounded queue, so the thread count is fixed. Idle threads
            // end after 30 s, while the pool itself stays in the map.
            pool = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>(11, (a, b) -> a instanceof PriorityTask && b instanceof PriorityTask
                            ? ((PriorityTask) a).compareTo((PriorityTask) b) : 0));
            ((ThreadPoolExecutor) pool).allowCoreThreadTimeOut(true);
            // Pools are never removed, so each key keeps its pool for the life of the scheduler.
            pools.put(key, pool);
        }
        return pool;
    }

    /**
     * The pool of the name as a slot; type 0 of the slot means its handle is an ExecutorService.
     */
    public final ExecutorSlot acquire(int type, String name) {
        return new ExecutorSlot(0, getExecutor(type, name));
    }

    public final void execute(Runnable task) {
        // Uses the one-thread type 1 pool named "default".
        execute(1, task, "default");
    }

    public final void execute(int type, Runnable task, String name) {
        getExecutor(type, name).execute(task);
    }

    public final void submit(int type, Runnable task, String name) {
        // The same as execute: nothing is returned and there is no delay.
        execute(type, task, name);
    }

    public final void schedule(int type, Runnable task, String name) {
        // The same as execute; the task is not delayed.
        execute(type, task, name);
    }
}
