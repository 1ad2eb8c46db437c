package f;

import app.bitmap.ImageLoaderEngine;
import app.bitmap.ReusableBitmapCache;
import app.bitmap.SoftBitmapTracker;

/**
 * Kind 24: holds the app's own image engine, its memory cache and the engine that loads into it.
 */
public final class DocumentFile {
    public static DocumentFile instance;
    public final int kind;
    public Object cache;
    public Object engine;

    /**
     * Kinds other than 24 leave cache and engine null.
     */
    public DocumentFile(int kind) {
        this.kind = kind;
        if (kind == 24) {
            ReusableBitmapCache bitmapCache = new ReusableBitmapCache();
            // The tracker and the engine are both given this same cache, so they work on one
            // store.
            bitmapCache.tracker = new SoftBitmapTracker(bitmapCache);
            cache = bitmapCache;
            engine = new ImageLoaderEngine(bitmapCache);
        }
    }
}
