/*
 * A touch-down while the controls are shown hides them. Returning false leaves the event
 * unconsumed, so the view still handles it as usual. The kind argument is not stored.
 */
package app.listener;

import android.view.MotionEvent;
import android.view.View;

import ui.mediacontrol.MediaControllerOverlay;

/** A touch that reaches the overlay window itself hides the controls. */
public final class AnchorTouchListener implements View.OnTouchListener {
    public final MediaControllerOverlay overlay;

    public AnchorTouchListener(int kind, MediaControllerOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && overlay.shown) {
            overlay.hide();
        }
        return false;
    }
}
