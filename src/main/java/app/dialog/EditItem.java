/*
 * Pairs an edit field's starting text with the ExpandEditText that CustomAlertDialog.onCreate
 * creates for it.
 */
package app.dialog;

import org.dorlerio.android.dialog.ExpandEditText;

public final class EditItem {
    public ExpandEditText editText = null;
    public final String text;

    public EditItem(String str) {
        this.text = str;
    }
}
