package callback;

/**
 * Receives the result of an operation started on behalf of a screen: who asked, on which path,
 * and what came back.
 */
public interface CallbackListener {
    /**
     * caller tells apart the screens that asked; path names what the operation worked on.
     */
    void onCallback(int caller, String path, Object result);
}
