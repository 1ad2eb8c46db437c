/*
 * Replacement click handler for an alert dialog's three buttons. A click on a button whose stored
 * message is set sends a copy of that message to its target. In mode 0 the dialog must be a
 * ReflectiveAlertDialog, and while its sendResult flag is set a dismiss request follows. The
 * views, messages and handler come from the dialog's internal controller, read in
 * ReflectiveAlertDialog.onCreate.
 */
package app.permission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.dialog.ButtonTextDialog;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final View positiveButton;
    public final Message positiveMessage;
    public final View negativeButton;
    public final Message negativeMessage;
    public final View neutralButton;
    public final Message neutralMessage;
    public final Handler handler;
    public final DialogInterface dialogInterface;
    public final int mode;

    @Override
    public final void onClick(View view) {
        // Stays null when the view matches no button or that button has no message, so nothing is
        // sent.
        Message obtain = null;
        switch (mode) {
            case 0:
                if (view == positiveButton && positiveMessage != null) {
                    // Message.obtain(Message) sends a copy, so the stored message survives being
                    // recycled after delivery and the next click can send it again.
                    obtain = Message.obtain(positiveMessage);
                } else if (view == negativeButton && negativeMessage != null) {
                    obtain = Message.obtain(negativeMessage);
                } else if (view == neutralButton && neutralMessage != null) {
                    obtain = Message.obtain(neutralMessage);
                }
                if (obtain != null) {
                    obtain.sendToTarget();
                }
                // Message 1 asks the dialog's controller handler to dismiss it.
                if (((ReflectiveAlertDialog) dialog).sendResult) {
                    handler.obtainMessage(1, dialogInterface).sendToTarget();
                }
                return;
            default:
                // Other modes send the matching message the same way but post no dismiss request.
                if (view == positiveButton && positiveMessage != null) {
                    obtain = Message.obtain(positiveMessage);
                } else if (view == negativeButton && negativeMessage != null) {
                    obtain = Message.obtain(negativeMessage);
                } else if (view == neutralButton && neutralMessage != null) {
                    obtain = Message.obtain(neutralMessage);
                }
                if (obtain != null) {
                    obtain.sendToTarget();
                }
                ButtonTextDialog buttonTextDialog = (ButtonTextDialog) dialog;
                int buttonState = ButtonTextDialog.NO_BUTTON;
                return;
        }
    }

    /**
     * Any button view or message may be null, and a null message makes its button send nothing.
     */
    public DialogButtonClickListener(AlertDialog alertDialog, View positiveButton, Message positiveMessage, View negativeButton, Message negativeMessage, View neutralButton, Message neutralMessage, Handler handler, DialogInterface dialogInterface, int mode) {
        this.mode = mode;
        this.dialog = alertDialog;
        this.positiveButton = positiveButton;
        this.positiveMessage = positiveMessage;
        this.negativeButton = negativeButton;
        this.negativeMessage = negativeMessage;
        this.neutralButton = neutralButton;
        this.neutralMessage = neutralMessage;
        this.handler = handler;
        this.dialogInterface = dialogInterface;
    }
}
