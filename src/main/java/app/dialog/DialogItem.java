/*
 * Dialog holder that turns Android click and cancel events into calls on its optional result and
 * cancel listeners, passing itself.
 */
package app.dialog;

import android.content.DialogInterface;

import app.dialogbase.DialogHolder;

public final class DialogItem extends DialogHolder implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	public DialogResultListener clickListener;
	public DialogCancelListener cancelListener;

	@Override
	public void onCancel(final DialogInterface dialog) {
		if (cancelListener != null) {
			cancelListener.onCancelled(this);
		}
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (clickListener != null) {
			// The positive button gives 0. Negative (-2), neutral (-3) and list indices such as 0
			// all give -1.
			clickListener.onResult(DialogInterface.BUTTON_POSITIVE == which ? 0 : -1, this);
		}
	}
}
