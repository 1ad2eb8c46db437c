/*
 * LRU tracker bound to a ReusableBitmapCache. recycleEvicted adds the bitmap of each replaced
 * entry to that cache's softBitmaps pool, which getReusable later draws from. mode is always 1,
 * and both switch branches do the same thing.
 */
package app.bitmap;

import java.lang.ref.SoftReference;
import java.util.Set;

public final class SoftBitmapTracker extends SizedLruCache {

    // keeps the evicted bitmap softly reachable for reuse when decoding
    public final void recycleEvicted(CacheEntry value) {
        int mode = this.mode;
        ReusableBitmapCache cache = this.cache;
        switch (mode) {
            case 0:
                ((Set) cache.softBitmaps).add(new SoftReference<>(((NamedBitmapDrawable) value).getBitmap()));
                break;
            default:
                ((Set) cache.softBitmaps).add(new SoftReference<>(((NamedBitmapDrawable) value).getBitmap()));
                break;
        }
    }

    public final int mode;
    public final ReusableBitmapCache cache;

    public SoftBitmapTracker(ReusableBitmapCache cache) {
        super();
        mode = 1;
        this.cache = cache;
    }
}
