/*
 * Passes each key event it receives as a KeyEventListener straight to the held dialog's
 * superDispatchKeyEvent and returns that method's result unchanged.
 */
package app.ui;

import android.view.KeyEvent;

import keyevent.KeyEventListener;

public final class KeyEventForwarder implements KeyEventListener{
    public final CloudResource dialog;
    public KeyEventForwarder(CloudResource dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        return dialog.superDispatchKeyEvent(event);
    }
}
