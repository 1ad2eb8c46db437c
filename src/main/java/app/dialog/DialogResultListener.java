/*
 * Callback receiving a dialog's result code and the item that produced it.
 */
package app.dialog;

public interface DialogResultListener {

	void onResult(int which, Object data);
}
