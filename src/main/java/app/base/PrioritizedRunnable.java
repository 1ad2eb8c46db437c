package app.base;

/**
 * Runs a task in the prioritized pool; a higher priority runs first.
 */
public final class PrioritizedRunnable implements Runnable {
    /**
     * Matters only while the task is queued; a task that finds a free core thread starts at once.
     */
    public final int priority;
    public final Runnable runnable;

    public PrioritizedRunnable(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.run();
    }
}
