package com.bumptech.glide;

import android.content.Context;
import android.content.res.Resources;

/**
 * The app's own static helpers (not Glide): the application context the image loader keeps.
 */
public final class d_2 {
    /** Application context, set by cache.ImageLoader.getInstance. */
    public static Context e;

    public static Resources F() {
        return e.getResources();
    }
}
