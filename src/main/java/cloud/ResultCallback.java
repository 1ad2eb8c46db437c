package cloud;

/**
 * Receives one answer of the cloud-disk client: errno (0 is success), the key of the request
 * (a path, a category, ...), a message, a detail (e.g. the progress) and the response object.
 */
public abstract class ResultCallback {

    // When set, the answer is handed over on the main thread.
    public final boolean onMainThread;

    public ResultCallback() {
        // The default does not ask for the main thread, so an answer that touches views needs the
        // true form.
        this(false);
    }

    public ResultCallback(boolean onMainThread) {
        this.onMainThread = onMainThread;
    }

    public abstract void onResponse(int errno, String key, String message, String detail, Object result);
}
