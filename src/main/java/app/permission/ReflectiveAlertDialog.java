/*
 * AlertDialog whose button behavior is rewired through reflection on the platform's internal
 * AlertController. After onCreate builds the buttons, each one gets a DialogButtonClickListener. A
 * click then sends that button's message and, only while sendResult is true, a dismiss request;
 * while it is false, a click leaves the dialog open. Presses on buttons registered with this
 * dialog as their listener are forwarded to listener, and tag and extras let that callback tell
 * dialogs apart.
 */
package app.permission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import reflect.ReflectUtils;

public final class ReflectiveAlertDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public DialogButtonCallback listener;
    public boolean sendResult = false;
    public boolean created = false;
    /**
     * Read by StoragePermissionFragment under the key permission to choose which settings screen
     * to open.
     */
    public final HashMap extras = new HashMap();
    public String tag;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DialogButtonCallback callback = listener;
        if (callback != null) {
            callback.onButtonClicked(this, i);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Marks that the controller's buttons now exist; setButton checks this before touching
        // them.
        this.created = true;
        // Replace the internal AlertController's button click handling with our own listener.
        try {
            Object controller = ReflectUtils.getFieldValue(this, "android.app.AlertDialog", "mAlert");
            View view = (View) ReflectUtils.getFieldValue(controller, "com.android.internal.app.AlertController", "mButtonPositive");
            Message message = (Message) ReflectUtils.getFieldValue(controller, "com.android.internal.app.AlertController", "mButtonPositiveMessage");
            View view2 = (View) ReflectUtils.getFieldValue(controller, "com.android.internal.app.AlertController", "mButtonNegative");
            Message message2 = (Message) ReflectUtils.getFieldValue(controller, "com.android.internal.app.AlertController", "mButtonNegativeMessage");
            View view3 = (View) ReflectUtils.getFieldValue(controller, "com.android.internal.app.AlertController", "mButtonNeutral");
            Message message3 = (Message) ReflectUtils.getFieldValue(controller, "com.android.internal.app.AlertController", "mButtonNeutralMessage");
            Handler handler = (Handler) ReflectUtils.getFieldValue(controller, "com.android.internal.app.AlertController", "mHandler");
            DialogInterface dialogInterface = (DialogInterface) ReflectUtils.getFieldValue(controller, "com.android.internal.app.AlertController", "mDialogInterface");
            DialogButtonClickListener clickListener = new DialogButtonClickListener(this, view, message, view2, message2, view3, message3, handler, dialogInterface, 0);
            view.setOnClickListener(clickListener);
            view2.setOnClickListener(clickListener);
            // All three buttons share one listener, which tells them apart by view identity.
            view3.setOnClickListener(clickListener);
        } catch (Exception unused) {
        }
    }

    /**
     * A null button is ignored. Empty or null text hides the button with GONE (8) and keeps its
     * old label; any other text is set and the button is made VISIBLE (0).
     */
    public static void setButtonText(Button button, String text) {
        if (button != null) {
            int visibility;
            if (TextUtils.isEmpty(text)) {
                visibility = 8;
            } else {
                button.setText(text);
                visibility = 0;
            }
            button.setVisibility(visibility);
        }
    }

    @Override
    public final void setButton(int i, CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        super.setButton(i, charSequence, onClickListener);
        // Before onCreate the stored label is used when the buttons are built. After it, the
        // controller field and the already built Button have to be updated by hand.
        if (this.created) {
            String text = charSequence.toString();
            try {
                Object controller = ReflectUtils.getFieldValue(this, "android.app.AlertDialog", "mAlert");
                Object field;
                // -3, -2 and -1 are the neutral, negative and positive constants; any other value
                // returns after only the super call.
                if (i != -3) {
                    if (i != -2) {
                        if (i != -1) {
                            return;
                        }
                        ReflectUtils.setField("mButtonPositiveText", controller, text);
                        field = ReflectUtils.getFieldValue(controller, "com.android.internal.app.AlertController", "mButtonPositive");
                    } else {
                        ReflectUtils.setField("mButtonNegativeText", controller, text);
                        field = ReflectUtils.getFieldValue(controller, "com.android.internal.app.AlertController", "mButtonNegative");
                    }
                } else {
                    ReflectUtils.setField("mButtonNeutralText", controller, text);
                    field = ReflectUtils.getFieldValue(controller, "com.android.internal.app.AlertController", "mButtonNeutral");
                }
                ReflectiveAlertDialog.setButtonText((Button) field, text);
            } catch (Throwable unused) {
            }
        }
    }

    public ReflectiveAlertDialog(FragmentActivity activity) {
        super(activity);
    }
}
