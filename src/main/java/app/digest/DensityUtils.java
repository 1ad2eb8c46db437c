package app.digest;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the display, read once from the application's resources.
 */
public final class DensityUtils {
    public static volatile DensityUtils instance;
    public int width;
    public int height;
    /**
     * Dots per inch, e.g. 480 on an xxhdpi screen.
     */
    public int density;
    /**
     * Height of the status bar, the offset below which top views are placed.
     */
    public int topOffset;

    public static DensityUtils getScreenSize(Context context) {
        if (instance == null) {
            synchronized (DensityUtils.class) {
                if (instance == null) {
                    // Filled completely before being published, so no thread sees zero sizes.
                    DensityUtils utils = new DensityUtils();
                    // Read once, so the sizes stay those of the orientation at the first call.
                    DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
                    utils.width = metrics.widthPixels;
                    utils.height = metrics.heightPixels;
                    utils.density = metrics.densityDpi;
                    // The system's status bar dimension; when it is not found the offset is 24dp.
                    int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    utils.topOffset = id > 0 ? context.getResources().getDimensionPixelSize(id) : dpToPx(context, 24.0F);
                    instance = utils;
                }
            }
        }
        return instance;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 13dp at density 1.5 is 19.5, plus 0.5 gives 20.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
