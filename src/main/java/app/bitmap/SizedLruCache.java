package app.bitmap;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import app.digest.DensityUtils;

/**
 * LRU cache of bitmap entries, sized by the bitmaps' byte counts.
 */
public abstract class SizedLruCache {
  public final LinkedHashMap<String, CacheEntry> map;


    /** Size of this cache in units. Not necessarily the number of elements. */
  public int size;
  public final int maxSize;
  public final float loadFactor;

  public int hitCount;
  public int missCount;

  public SizedLruCache() {
    // Access order (third argument true) makes iteration run from least to most recently used,
    // which trimToSize relies on to evict.
    map = new LinkedHashMap<String, CacheEntry>(0, 0.75f, true);
    loadFactor = 0.8f;
    int screenW = DensityUtils.getScreenSize(cache.LoaderContext.context)
            .width;
    int screenH = DensityUtils.getScreenSize(cache.LoaderContext.context)
            .height;

    Runtime rt = Runtime.getRuntime();
    long fullMem = (rt.freeMemory() + (rt.maxMemory() - rt.totalMemory()));
    // maxSize is always 0 here, so trimToSize(this.maxSize) empties the cache; the screen and
    // memory values above do not affect it.
    this.maxSize = 0;

  }

  /**
   * Bitmap byte count; an entry without bitmap counts as 0, an empty bitmap as 1.
   */
  public final long sizeOf(Object key, Object value) {
    long size;
    Bitmap bitmap = ((NamedBitmapDrawable) value).getBitmap();
    if (bitmap == null) {
      size = 0L;
    } else {
      size = bitmap.getAllocationByteCount();
      if (size == 0L) {
        // A bitmap that reports zero bytes still counts as 1, so a cached bitmap never has zero
        // size.
        size = 1L;
      }
    }
    if (size < 0L) {
      throw new IllegalStateException("Negative size: " + key + "=" + value);
    }
    return size;
  }

  /**
   * Evicts the least recently used entries until the cache fits {@code maxSize}.
   * When free memory is low, the target is at most half of the current size.
   */
  public final void trimToSize(int maxSize) {
    long reserve = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
    // With 10 MB or less of headroom (free plus not yet allocated heap) the target becomes at
    // most half the current size.
    if (Runtime.getRuntime().freeMemory() + reserve <= 1024 * 1024 * 10) {
      maxSize = Math.min(maxSize, size / 2);
    }

    while (true) {
      Object key1;
      Object value1;
      synchronized (this) {
        // A negative size, or a nonzero size with an empty map, means sizeOf disagreed with the
        // accounting at insertion.
        if (size < 0 || this.map.isEmpty() && size != 0) {
          throw new IllegalStateException(getClass().getName()
                  + ".sizeOf() is reporting inconsistent results!");
        }

        if (this.map.isEmpty() || size <= maxSize) {
          return;
        }
        //  Least recently accessed item will be the first one iterated.
        String className = LinkedHashMap.class.getName();
        Object eldest = null;
        try {
          // Reflection fetches eldest(); if it fails or gives null, the first entry in iteration
          // order, also the eldest, is used.
          eldest = Class.forName(className).getMethod("eldest", (Class<?>[]) null).invoke(map, (Object[]) null);
        } catch (Exception e) {
          Log.getStackTraceString(e);
        }
        Map.Entry toEvict = (Map.Entry) eldest;
        if (toEvict == null) {
          toEvict = (Map.Entry) map.entrySet().iterator().next();
        }

        key1 = toEvict.getKey();
        value1 = toEvict.getValue();
        map.remove(key1);
        size -= sizeOf(key1, value1);
      }
      ((SoftBitmapTracker) this).recycleEvicted((CacheEntry) value1);
    }
  }

   @Override
  public final synchronized String toString() {
    int accesses = hitCount + missCount;
    // Integer percentage, rounded down; 0 when there were no accesses.
    int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
    return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]",
            maxSize, hitCount, missCount, hitPercent);
  }
}
