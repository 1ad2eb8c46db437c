package app.dialogbase;

import android.content.Context;
import android.view.ContextThemeWrapper;

import app.dialog.ButtonTextDialog;

/**
 * Keeps one dialog per context: getDialog(null) returns the one built last, another context
 * builds a new one.
 */
public class DialogHolder {
    public ButtonTextDialog dialog;

    public ButtonTextDialog getDialog(Context context) {
        if (dialog != null) {
            Context dialogContext = dialog.getContext();
            // A dialog wraps its context in a ContextThemeWrapper, so the base context is
            // compared.
            if ((dialogContext instanceof ContextThemeWrapper ? ((ContextThemeWrapper) dialogContext).getBaseContext() : dialogContext) == context) {
                return dialog;
            }
        }
        // A null context builds nothing and returns the last dialog, or null when none was built.
        if (context != null) {
            // Replaces the held dialog; the old one is not dismissed here.
            dialog = new ButtonTextDialog(context);
        }
        return dialog;
    }
}
