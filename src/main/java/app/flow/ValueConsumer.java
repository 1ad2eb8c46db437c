package app.flow;

/**
 * Receives the value a flow ends with.
 */
public interface ValueConsumer {
    /**
     * Called with the flow's final value, which may be any Object.
     */
    void accept(Object value);
}
