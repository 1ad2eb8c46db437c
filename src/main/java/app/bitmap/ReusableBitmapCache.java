/*
 * In-memory cache of CacheEntry values stored in the LRU map of a SoftBitmapTracker. An entry
 * replaced by put has its bitmap added to softBitmaps as a soft reference. getReusable later
 * returns one of those bitmaps to BitmapLoader.decodeBitmap as an inBitmap target. The map, size
 * and counters are guarded by the tracker's monitor, and softBitmaps by its own.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.cache.BitmapCache;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Set;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class ReusableBitmapCache extends BitmapCache {

    public SoftBitmapTracker tracker;

    @Override
    public final void evictAll() {
        tracker.trimToSize(-1);
    }

    @Override
    public final CacheEntry get(String key) {
        SizedLruCache tracker = this.tracker;
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        Object value;
        synchronized (tracker) {
            value = tracker.map.get(key);
            if (value != null) {
                tracker.hitCount++;
            } else {
                tracker.missCount++;
                value = null;
            }
        }
        return (CacheEntry) value;
    }

    @Override
    public final void put(String key, CacheEntry quanta) {
        if (quanta != null && !TextUtils.isEmpty(key)) {
            SoftBitmapTracker tracker = this.tracker;
            if (key == null) {
                throw new NullPointerException("key == null || value == null");
            }
            Object previous;
            synchronized (tracker) {
                tracker.size = (int) (tracker.size + tracker.sizeOf(key, quanta));
                previous = tracker.map.put(key, quanta);
                if (previous != null) {
                    tracker.size = (int) (tracker.size - tracker.sizeOf(key, previous));
                }
            }
            if (previous != null) {
                tracker.recycleEvicted((CacheEntry) previous);
            }
            // without a fixed limit, allow a share of the memory still available to the VM
            int maxSize = tracker.maxSize;
            if (maxSize == 0) {
                // Memory the VM can still claim is its free heap plus the part of maxMemory not
                // yet allocated. For example, 256 MB max, 100 MB total and 20 MB free give (20 +
                // 156) × loadFactor, which is 44 MB at 0.25.
                long unallocated = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
                maxSize = (int) ((Runtime.getRuntime().freeMemory() + unallocated) * tracker.loadFactor);
            }
            tracker.trimToSize(maxSize);
        }
    }

    @Override
    public final Bitmap getReusable(BitmapFactory.Options options) {
        Bitmap bitmap = null;
        Set<SoftReference<Bitmap>> softBitmaps = (Set<SoftReference<Bitmap>>) this.softBitmaps;

        if (softBitmaps == null || softBitmaps.isEmpty()) return bitmap;

        synchronized (softBitmaps) {
            Iterator<SoftReference<Bitmap>> it = softBitmaps.iterator();

            while (it.hasNext()) {
                SoftReference<Bitmap> item = it.next();
                Bitmap b = item.get();

                if (null != b && b.isMutable()) {

                    // Estimates the decoded size from the bounds pass and sample size, using the
                    // candidate's own config. 1000x800 at inSampleSize 2 is 500x400, and with an
                    // ARGB_8888 candidate at 4 bytes per pixel that needs 800000 bytes.
                    int w = options.outWidth / options.inSampleSize;
                    int h = options.outHeight / options.inSampleSize;
                    Bitmap.Config config = b.getConfig();
                    int bytesPerPixel;
                    if (config == Bitmap.Config.ARGB_8888) {
                        bytesPerPixel = 4;
                    } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
                        bytesPerPixel = 2;
                    } else {
                        bytesPerPixel = 1;
                    }
                    int byteCount = w * h * bytesPerPixel;
                    if (byteCount <= b.getAllocationByteCount()) {
                        // Found a bitmap to use for inBitmap
                        it.remove();
                        bitmap = b;
                        break;
                    }
                } else {
                    // Remove from softBitmaps
                    it.remove();
                }
            }
        }
        return bitmap;
    }
}
