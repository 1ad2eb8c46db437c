/*
 * Shared single-thread executor for flow steps: runnables run one at a time, in the order
 * submitted, on one thread named "update-flow".
 */
package app.flow;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs steps one after another on a background thread.
 */
public final class BackgroundScheduler implements TaskScheduler {
    public static final BackgroundScheduler INSTANCE = new BackgroundScheduler();

    public final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "update-flow");
        // Daemon, so the idle worker does not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
