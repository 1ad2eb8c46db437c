/*
 * Registered on an anchor view, it has the overlay recompute its positions on every layout pass.
 * While the overlay is shown, it then pushes the current params of each window view to the window
 * manager. The kind argument is not kept.
 */
package app.listener;

import android.view.View;
import android.view.WindowManager;

import ui.mediacontrol.MediaControllerOverlay;

/** Moves the overlay's windows along when the anchor view is laid out again. */
public final class AnchorLayoutListener implements View.OnLayoutChangeListener {
    public final MediaControllerOverlay overlay;

    public AnchorLayoutListener(int kind, MediaControllerOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        overlay.updateLayoutPositions();
        if (overlay.shown) {
            move(overlay.decorView, overlay.windowParams);
            move(overlay.topControllerView, overlay.topLayoutParams);
            move(overlay.bottomControllerView, overlay.bottomLayoutParams);
            move(overlay.leftControllerView, overlay.leftLayoutParams);
            move(overlay.rightControllerView, overlay.rightLayoutParams);
            move(overlay.middleControllerView, overlay.middleLayoutParams);
        }
    }

    private void move(View view, WindowManager.LayoutParams params) {
        // Views that were never built or are not attached (no parent) are skipped, because
        // updateViewLayout only accepts a view already added to the window manager.
        if (view != null && params != null && view.getParent() != null) {
            overlay.windowManager.updateViewLayout(view, params);
        }
    }
}
