package app.asset;

import android.view.Choreographer;

/**
 * Executes a given {@link Runnable} task on the next UI frame.
 */
public final class FrameTaskRunner implements Choreographer.FrameCallback {
    public final Runnable task;

    /**
     * The task runs once per frame callback posted; it must be posted again to run on a later
     * frame.
     */
    public FrameTaskRunner(Runnable task) {
        this.task = task;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        task.run();
    }
}
