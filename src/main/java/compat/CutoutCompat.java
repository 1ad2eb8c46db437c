package compat;

import android.view.WindowManager;

/**
 * Lets a window lay out into the display cutout (API 28 and up).
 */
public final class CutoutCompat {

    public static void applyCutoutMode(WindowManager.LayoutParams lp) {
        // This field exists only from API 28, so callers must check the SDK level first.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
