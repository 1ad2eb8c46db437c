/*
 * Builds two lazily created, process-wide pools of equal fixed size, one thread per processor but
 * never fewer than two. Idle threads end after 30 seconds, core threads included. Work reaches the
 * general pool through execute and the ordered pool through executePrioritized.
 */
package app.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.concurrent.runnable.SortingComparator;

/**
 * The task bus's worker threads: a general pool, and a pool that runs queued PrioritizedRunnables
 * highest priority first.
 */
public final class ThreadPools {
    public static volatile ThreadPools instance;
    public final ExecutorService executor;
    public final ExecutorService prioritizedExecutor;

    public ThreadPools() {
        // A single-core device still gets two threads per pool, and eight cores give eight.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        executor = new ThreadPoolExecutor(cores, cores, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
        // Core and maximum sizes match and the queue is unbounded, so the pool never grows past
        // cores. Tasks wait in SortingComparator order only once every thread is busy.
        prioritizedExecutor = new ThreadPoolExecutor(cores, cores, 30L, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>(11, new SortingComparator(4, null)));
        ((ThreadPoolExecutor) prioritizedExecutor).allowCoreThreadTimeOut(true);
    }

    public static ThreadPools getInstance() {
        if (instance == null) {
            synchronized (ThreadPools.class) {
                if (instance == null) {
                    instance = new ThreadPools();
                }
            }
        }
        return instance;
    }

    public final void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public final void executePrioritized(PrioritizedRunnable runnable) {
        prioritizedExecutor.execute(runnable);
    }
}
