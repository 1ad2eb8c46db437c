package ui;

import thread.MainThreadExecutor;

/**
 * The process-wide main-thread executor.
 */
public final class UiThread {
    /**
     * One instance per process; its handler is created when this class is initialised.
     */
    public static final MainThreadExecutor executor = new MainThreadExecutor();
}
