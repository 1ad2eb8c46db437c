package app.dialog2;

/**
 * Receives the object whose dialog was cancelled.
 */
public interface DialogCancelListener {

	void onCancelled(Object callback);
}
