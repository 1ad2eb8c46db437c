package callback;

/**
 * Receives the outcome of a background job on the main thread.
 */
public interface ResultCallback {
    /**
     * Called on the main thread, so the result may be shown in views directly.
     */
    void onResult(Object result);
}
