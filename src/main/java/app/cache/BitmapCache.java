package app.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.bitmap.CacheEntry;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Memory cache of decoded images by request key, with a pool of evicted bitmaps that decoding may
 * reuse through inBitmap.
 */
public abstract class BitmapCache {
    /** Soft references to evicted bitmaps, offered to getReusable. */
    public final Set<SoftReference<Bitmap>> softBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

    public abstract void evictAll();

    public abstract CacheEntry get(String key);

    public abstract void put(String key, CacheEntry entry);

    public abstract Bitmap getReusable(BitmapFactory.Options options);
}
