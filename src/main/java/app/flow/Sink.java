package app.flow;

/**
 * What a flow stage hands its value or error to.
 */
public interface Sink {
    void onValue(Object value);

    /**
     * Takes a Throwable, while ResultHandler.onError takes any Object.
     */
    void onError(Throwable error);
}
