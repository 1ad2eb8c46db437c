/*
 * Plain holder of dialog settings: theme, texts, button labels, edit items, callback, context,
 * custom view and layout id.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

public final class DialogConfig {
    public int theme;
    public CharSequence title;
    public CharSequence message;
    public String[] buttonLabels;
    public List items;
    public ResultCallback listener;
    public Context context;
    public View customView;
    public int layoutId;
}
