package app.flow;

/**
 * One step of a flow: turns the value into the next one. A step that suspends the continuation
 * passes its value on later through proceed.
 */
public interface Listener {
    /**
     * A throw ends the flow with that error.
     */
    Object transform(Object value, Continuation continuation);
}
