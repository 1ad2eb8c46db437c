/*
 * Like DialogItem, but it also carries a title and a checked flag; clicks and cancels go to the
 * optional listeners along with this object.
 */
package app.dialog;

import android.content.DialogInterface;

import app.dialogbase.DialogHolder;

public final class DialogItemWithTitle extends DialogHolder implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	public DialogResultListener clickListener;
	public DialogCancelListener cancelListener;
	public String title;
	public boolean checked;

	@Override
	public void onCancel(final DialogInterface dialog) {
		if (cancelListener != null) {
			cancelListener.onCancelled(this);
		}
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (clickListener != null) {
			// Only BUTTON_POSITIVE maps to 0; every other which value, list positions included,
			// maps to -1.
			clickListener.onResult(DialogInterface.BUTTON_POSITIVE == which ? 0 : -1, this);
		}
	}
}
