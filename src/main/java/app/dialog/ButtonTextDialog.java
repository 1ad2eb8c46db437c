/*
 * An AlertDialog that reaches into its internal AlertController by reflection. Once created, it
 * replaces the click handling of all three buttons with a DialogButtonClickListener and lets
 * button labels change while the dialog is showing. Before onCreate, setButton takes the normal
 * path; afterwards the created flag sends changes to updateButtonText, which writes the
 * controller's text field and refreshes the live button. Reflection failures are logged, and the
 * stock behaviour stays in place.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.permission.DialogButtonClickListener;
import crypto.CryptoUtils;
import reflect.ReflectUtils;

public final class ButtonTextDialog extends AlertDialog {

	public static final int NO_BUTTON = 0;
	/**
	 * Set only after super.onCreate has built the button views; until then setButton just stores
	 * the text.
	 */
	public boolean created = false;

	public ButtonTextDialog(final Context context) {
		super(context);
	}

	public static void setButtonText(final Button button, final String text) {
		if (button != null) {
			final int visibility;
			// Null or empty text hides the button (GONE), which is how a label is removed. Any
			// other text is applied and the button is shown.
			if (TextUtils.isEmpty(text)) {
				visibility = View.GONE;
			} else {
				button.setText(text);
				visibility = View.VISIBLE;
			}
			button.setVisibility(visibility);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		created = true;
		try {
			// Must run after super.onCreate, because the controller's button views and messages
			// exist only once the content is installed.
			final Object mAlert = ReflectUtils.getFieldValue(this, "android.app.AlertDialog", "mAlert");
			final View mButtonPositive = (View) ReflectUtils.getFieldValue(mAlert, "com.android.internal.app.AlertController", "mButtonPositive");
			final Message mButtonPositiveMessage = (Message) ReflectUtils.getFieldValue(mAlert, "com.android.internal.app.AlertController", "mButtonPositiveMessage");
			final View mButtonNegative = (View) ReflectUtils.getFieldValue(mAlert, "com.android.internal.app.AlertController", "mButtonNegative");
			final Message mButtonNegativeMessage = (Message) ReflectUtils.getFieldValue(mAlert, "com.android.internal.app.AlertController", "mButtonNegativeMessage");
			final View mButtonNeutral = (View) ReflectUtils.getFieldValue(mAlert, "com.android.internal.app.AlertController", "mButtonNeutral");
			final Message mButtonNeutralMessage = (Message) ReflectUtils.getFieldValue(mAlert, "com.android.internal.app.AlertController", "mButtonNeutralMessage");
			final Handler mHandler = (Handler) ReflectUtils.getFieldValue(mAlert, "com.android.internal.app.AlertController", "mHandler");
			final DialogInterface mDialogInterface = (DialogInterface) ReflectUtils.getFieldValue(mAlert, "com.android.internal.app.AlertController", "mDialogInterface");
			final DialogButtonClickListener clickListener = new DialogButtonClickListener(this, mButtonPositive, mButtonPositiveMessage, mButtonNegative, mButtonNegativeMessage, mButtonNeutral, mButtonNeutralMessage, mHandler, mDialogInterface,
				1);
			// If any lookup returned null, setOnClickListener throws, and the catch below leaves
			// the default handlers in place.
			mButtonPositive.setOnClickListener(clickListener);
			mButtonNegative.setOnClickListener(clickListener);
			mButtonNeutral.setOnClickListener(clickListener);
		} catch (final Exception e) {
			CryptoUtils.logError(e);
		}
	}

	@Override
	public void setButton(final int whichButton, final CharSequence text, final DialogInterface.OnClickListener listener) {
		super.setButton(whichButton, text, listener);
		// Once the dialog is created, text must be non-null because it is converted with toString.
		if (created) {
			updateButtonText(whichButton, text.toString());
		}
	}

	public void updateButtonText(final int which, final String text) {
		try {
			final Object mAlert = ReflectUtils.getFieldValue(this, "android.app.AlertDialog", "mAlert");
			final Button mButton;
			switch (which) {
				case BUTTON_POSITIVE -> {
					ReflectUtils.setField("mButtonPositiveText", mAlert, text);
					mButton = (Button) ReflectUtils.getFieldValue(mAlert, "com.android.internal.app.AlertController", "mButtonPositive");
				}
				case BUTTON_NEGATIVE -> {
					ReflectUtils.setField("mButtonNegativeText", mAlert, text);
					mButton = (Button) ReflectUtils.getFieldValue(mAlert, "com.android.internal.app.AlertController", "mButtonNegative");
				}
				case BUTTON_NEUTRAL -> {
					ReflectUtils.setField("mButtonNeutralText", mAlert, text);
					mButton = (Button) ReflectUtils.getFieldValue(mAlert, "com.android.internal.app.AlertController", "mButtonNeutral");
				}
				// Values other than BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL change
				// nothing.
				default -> {
					return;
				}
			}
			setButtonText(mButton, text);
		} catch (final Throwable t) {
			CryptoUtils.logError(t);
		}
	}
}
