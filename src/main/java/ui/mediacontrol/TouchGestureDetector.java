package ui.mediacontrol;

import android.view.MotionEvent;

import app.task.ActionAdapter;

import com.melsabex.android.app.aifm.assistant.AssistantController;

/**
 * Feeds the touches of the video and the overlay to the gesture detector; when the finger lifts,
 * the middle (seek, volume, brightness) view goes away.
 */
public final class TouchGestureDetector {
    public AssistantController assistantController;
    public MediaControllerOverlay listener;

    public boolean onTouchEvent(MotionEvent event) {
        // The event goes to the detector before the middle view is hidden; its result is returned
        // unchanged.
        boolean handled = ((ActionAdapter) assistantController.target).onTouchEvent(event);
        int action = event.getActionMasked();
        // CANCEL counts too, so a gesture taken over by a parent still hides the middle view.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.hideMiddleView();
        }
        return handled;
    }
}
