package listener;

import android.os.Message;
import android.view.View;

import app.dialog.DialogController;

/**
 * Click listener of the easy dialog's buttons (kind 3): a button's tag holds its message, which
 * is sent to the dialog's handler, and then the dialog is dismissed (message what -1).
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ButtonClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        DialogController controller = (DialogController) this.target;
        Message message = (Message) view.getTag();
        if (message != null) {
            // A copy is sent, so the tag keeps its unsent message for later clicks.
            Message.obtain(message).sendToTarget();
        }
        // The dialog is dismissed after every click, with or without a message. The kind field is
        // not read.
        controller.handler.obtainMessage(-1).sendToTarget();
    }
}
