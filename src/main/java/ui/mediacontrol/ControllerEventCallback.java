package ui.mediacontrol;

import android.view.View;

/**
 * Events of the media controller: 1 a control was clicked (the view), 2 a swipe seek, 3 a gesture
 * ended, 4 the position was read, 5 paused, 6 started, 7 controls shown, 8 controls hidden,
 * 9 back pressed.
 */
public interface ControllerEventCallback {
    /**
     * Event codes are plain ints; a new event needs a code outside 1 to 9.
     */
    void onEvent(int event, View view);
}
