/*
 * Handles the three bottom-bar buttons of MediaControllerOverlay, chosen by kind.
 */
package ui.mediacontrol;

import android.view.View;

/** Bottom bar buttons: 0 play/pause, 1 rewind 5 seconds, 2 fast-forward 15 seconds. */
public final class ControlClickListener implements View.OnClickListener {
    public final MediaControllerOverlay overlay;
    public final int kind;

    public ControlClickListener(MediaControllerOverlay overlay, int kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            overlay.togglePlayPause();
            return;
        }
        int pos = overlay.mediaPlayer.getCurrentPosition();
        // Any kind other than 0 and 1 counts as fast-forward. For example, at 60000 ms, kind 1
        // seeks to 55000 and kind 2 seeks to 75000.
        pos += kind == 1 ? -5000 : 15000;
        overlay.mediaPlayer.seekTo(pos);
        overlay.updateProgress(-1);
        // Restarts the overlay's hide timer after the seek.
        overlay.show(overlay.showTimeout, false);
    }
}
