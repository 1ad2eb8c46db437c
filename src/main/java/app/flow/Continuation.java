package app.flow;

/**
 * Lets a step hold the flow (setSuspended(true)) and resume it later with a value.
 */
public final class Continuation {
    public final Sink downstream;
    /**
     * Volatile so a proceed from another thread is seen.
     */
    public volatile boolean suspended;

    public Continuation(Sink downstream) {
        this.downstream = downstream;
    }

    public final void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public final void proceed(Object value) {
        // Cleared before the value goes on, whatever thread calls proceed.
        suspended = false;
        downstream.onValue(value);
    }
}
