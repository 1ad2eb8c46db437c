package cache;

import android.content.Context;
import android.content.res.Resources;

/**
 * The application context the image loader keeps.
 */
public final class LoaderContext {
    /** Application context, set by cache.ImageLoader.getInstance. */
    public static Context context;

    public static Resources resources() {
        // Throws NullPointerException when called before cache.ImageLoader.getInstance has set the
        // context.
        return context.getResources();
    }
}
