/*
 * BitmapDrawable that also stores a key string; BitmapLoader passes the request's path, and this
 * is the CacheEntry type that the bitmap caches store and recycle.
 */
package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class NamedBitmapDrawable extends BitmapDrawable implements CacheEntry {

    public final String key;

    public NamedBitmapDrawable(Resources res, Bitmap bitmap, String key) {
        super(res, bitmap);
        this.key = key;
    }
}
