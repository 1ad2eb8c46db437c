package app.flow;

/**
 * Receives the error that ended a flow.
 */
public interface ResultHandler {
    /**
     * Receives the error as any Object, not only a Throwable as Sink does.
     */
    void onError(Object error);
}
