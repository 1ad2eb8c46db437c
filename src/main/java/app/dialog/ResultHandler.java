/*
 * Handles dialog Messages on its Handler: what -1 dismisses the dialog, and any other value is a
 * button index whose obj is a ResultCallback. Before the callback runs, the text of the edit
 * fields is copied into the controller's extras, and the callback then gets data, extras and the
 * index.
 */
package app.dialog;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public final class ResultHandler extends Handler {
    public Object data;

    /**
     * Must be set before any message arrives, because the dialog is read through it without a null
     * check.
     */
    public WeakReference dialogRef;

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        Reference ref = this.dialogRef;
        if (what != -1) {
            ResultCallback listener = (ResultCallback) message.obj;
            ref.get();
            Object data = this.data;
            DialogController controller = ((CustomAlertDialog) ref.get()).params;
            List items = controller.items;
            HashMap extras = controller.extras;
            if (items != null) {
                HashMap hashMap = new HashMap<>();
                for (EditItem editItem : (List<EditItem>) controller.items) {
                    hashMap.put("KEY_NEW_NAME", editItem.editText.getText().toString());
                }
                // Written into the controller's own extras, so these values also stay there for
                // later clicks.
                extras.putAll(hashMap);
            }
            listener.onResult(data, extras, message.what);
        } else {
            ((CustomAlertDialog) ref.get()).dismiss();
        }
    }
}
