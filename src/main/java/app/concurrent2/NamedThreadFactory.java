/*
 * Produces pool threads by delegating creation to another ThreadFactory and naming each result.
 * Every submitted runnable is first wrapped in a DispatchTask tagged 11 that also holds this
 * factory. Names follow "glide-<poolName>-thread-<n>", where n comes from an atomic counter
 * starting at 0, so for poolName "disk" the names are "glide-disk-thread-0", then
 * "glide-disk-thread-1".
 */
package app.concurrent2;

import app.concurrent.runnable.DispatchTask;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final boolean daemon;
    /**
     * The counter is atomic because a pool may request threads from several threads at once.
     */
    public final AtomicInteger threadCount = new AtomicInteger();
    public final ExecutorDefaults callback;
    public final ThreadFactory delegate;
    public final String poolName;

    public NamedThreadFactory(ThreadFactory threadFactory, String poolName, ExecutorDefaults callback, boolean daemon) {
        this.delegate = threadFactory;
        this.poolName = poolName;
        this.callback = callback;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        runnable = new DispatchTask(this, 11, runnable);
        Thread thread = delegate.newThread(runnable);
        thread.setName("glide-" + poolName + "-thread-" + threadCount.getAndIncrement());
        return thread;
    }
}
