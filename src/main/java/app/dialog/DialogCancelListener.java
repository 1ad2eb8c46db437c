/*
 * Callback told when a dialog item is cancelled; it receives the item itself.
 */
package app.dialog;

public interface DialogCancelListener {

	void onCancelled(Object callback);
}
