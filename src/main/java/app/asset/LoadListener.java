/*
 * Callback for loader events and for a failure to open an asset.
 */
package app.asset;

public interface LoadListener {
    void onEvent(int eventId, Object args);
    void onError();
}
