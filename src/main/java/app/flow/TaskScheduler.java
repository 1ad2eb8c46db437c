package app.flow;

/**
 * Where a flow step runs.
 */
public interface TaskScheduler {
    /**
     * A step may run at once or later; MainScheduler does either.
     */
    void execute(Runnable runnable);
}
