package app.update;

import app.dialog.ButtonTextDialog;
import cache.ImageLoader;

/**
 * Posts download progress into the title of the update dialog's positive button.
 */
public final class ProgressRunnable implements Runnable {
    public final ImageLoader updater;
    public final long total;
    public final long current;

    public ProgressRunnable(ImageLoader updater, long total, long current) {
        this.updater = updater;
        this.total = total;
        this.current = current;
    }

    @Override
    public final void run() {
        ImageLoader imageLoader = this.updater;
        // Assumes the loader's delegate is the AppUpdater; any other owner throws ClassCastException.
        AppUpdater Ucontext = (AppUpdater) imageLoader.delegate;
        UpdateState uState = Ucontext.getState();
        // A null context only fetches an existing dialog, so progress is skipped when none is
        // shown.
        ButtonTextDialog buIndicator = uState.dialogs.getDialog(null);
        if (buIndicator != null) {
            // Show the progress as a percentage on the positive button.
            long percent = this.current * 100L / this.total;
            buIndicator.updateButtonText(-1, String.format(
                    uState.dialogs.title + "%1$d%%",
                    Long.valueOf(percent)));
        }
    }



}
