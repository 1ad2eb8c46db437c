package app.action;

import app.dialog.DialogCancelListener;

/**
 * Carries one value: a package name for the market choice, or the owner of a dialog whose cancel
 * it receives.
 */
public final class PopupDismissListener implements DialogCancelListener {
    public final Object value;

    public PopupDismissListener(Object value) {
        this.value = value;
    }

    /**
     * Does nothing; this listener only carries value.
     */
    @Override
    public void onCancelled(Object callback) {
    }
}
