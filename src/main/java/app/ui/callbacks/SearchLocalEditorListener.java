/*
 * Editor action listener that acts on nothing and always returns false, leaving every action to
 * the view's default handling.
 */
package app.ui.callbacks;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchLocalEditorListener implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        return handled;
    }
}
