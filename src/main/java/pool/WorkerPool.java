package pool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.concurrent.FutureThreadPoolExecutor;
import app.concurrent.LoggingRejectionHandler;
import util.thread.NamedThreadFactory;

/**
 * Worker threads that run image loads; poolSize is fixed once per process by its first user.
 */
public final class WorkerPool {
    public static int poolSize;
    public final ThreadPoolExecutor executor;

    public WorkerPool(int coreSize, int maxSize) {
        // The queue is unbounded, so the pool never grows past coreSize and extra loads wait in
        // line. Threads above the core end after 60 s idle.
        executor = new FutureThreadPoolExecutor(coreSize, maxSize, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue(), new LoggingRejectionHandler());
        executor.setThreadFactory(new NamedThreadFactory("WorkerPool", true));
    }
}
