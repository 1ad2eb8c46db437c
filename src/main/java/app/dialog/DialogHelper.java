package app.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.ui.SchemaHelper;

/**
 * The app's dialogs, built by SchemaHelper on the common alert layout.
 */
public final class DialogHelper {

    /**
     * A message dialog with buttons; taps go to listener with the tag.
     */
    public static CustomAlertDialog createMessageDialog(Context context, String title, String message, String[] buttons, ResultCallback listener, String tag) {
        // Each factory fills only its own fields and leaves the rest null.
        return build(context, title, message, null, null, buttons, listener, tag);
    }

    /**
     * A dialog showing a view of the caller's, with buttons.
     */
    public static CustomAlertDialog createViewDialog(Context context, String title, View content, String[] buttons, ResultCallback listener, String tag) {
        return build(context, title, null, content, null, buttons, listener, tag);
    }

    /**
     * A dialog with one edit field per item (EditItem), with buttons.
     */
    public static CustomAlertDialog createEditDialog(Context context, List items, String[] buttons, ResultCallback listener) {
        // Edit dialogs get no title and no tag.
        return build(context, null, null, null, items, buttons, listener, null);
    }

    /**
     * A waiting dialog showing the message, without buttons.
     */
    public static CustomAlertDialog createWaitingDialog(Context context, String message) {
        return build(context, null, message, null, null, null, null, null);
    }

    /**
     * Every argument may be null and goes into the config as given.
     */
    public static CustomAlertDialog build(Context context, String title, String message, View content, List items,
                                          String[] buttons, ResultCallback listener, String tag) {
        // The builder's data is cast to DialogConfig and filled before buildDialog reads it.
        SchemaHelper builder = new SchemaHelper(context, 12);
        DialogConfig config = (DialogConfig) builder.data;
        config.title = title;
        config.message = message;
        config.customView = content;
        config.items = items;
        config.buttonLabels = buttons;
        config.listener = listener;
        CustomAlertDialog dialog = builder.buildDialog();
        // The tag is set only when one is given.
        if (tag != null) {
            dialog.setTag(tag);
        }
        return dialog;
    }
}
