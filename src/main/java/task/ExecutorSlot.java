package task;

/**
 * A pool of the priority executor as it is handed out: type 0 holds an ExecutorService in handle,
 * any other type a Handler.
 */
public final class ExecutorSlot {
    /**
     * Nothing here checks type against handle; callers must cast by type.
     */
    public final int type;
    public final Object handle;

    public ExecutorSlot(int type, Object handle) {
        this.type = type;
        this.handle = handle;
    }
}
