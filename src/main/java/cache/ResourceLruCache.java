/*
 * BoundedCache with two behaviours fixed by the constructor. Kind 0, built from a size alone,
 * weighs each BitmapResource by its own size and passes evicted ones to a ResourceEngine's
 * releaser. Kind 1, built with a holder, counts every entry as 1 and returns evicted PooledLoadKey
 * keys to a shared pool. trimMemory shrinks either kind according to the level.
 */
package cache;

import com.melsabex.android.app.framework.base.assistant.configs.ComponentHolder;
import h4.BitmapResource;
import h4.ResourceEngine;
import app.loader.PooledLoadKey;
import y4.BoundedCache;

import f4.LogPatterns;

public final class ResourceLruCache extends BoundedCache {
    public final int kind;
    public Object listener;

    public ResourceLruCache(ComponentHolder holder, long size) {
        super(size);
        kind = 1;
        listener = holder;
    }

    @Override
    public final int getSize(Object value) {
        switch (kind) {
            case 0:
                // A null value still counts as 1 so the running size stays positive.
                BitmapResource bitmapResource = (BitmapResource) value;
                if (bitmapResource == null) {
                    return 1;
                }
                return bitmapResource.getSize();
            default:
                return 1;
        }
    }

    @Override
    public final void onItemEvicted(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                LogPatterns key = (LogPatterns) obj;
                BitmapResource value = (BitmapResource) obj2;
                // The size-only constructor leaves listener null, so evictions release nothing
                // until listener is assigned.
                ResourceEngine engine = (ResourceEngine) ((ToolbarHelper) listener);
                if (engine != null && value != null) {
                    engine.releaser.release(value, true);
                    return;
                }
                return;
            default:
                PooledLoadKey key2 = (PooledLoadKey) obj;
                // getClass throws NullPointerException on a null key before anything is offered to
                // the pool.
                key2.getClass();
                // POOL is static and shared by every instance, so offers are serialized on it.
                synchronized (PooledLoadKey.POOL) {
                    PooledLoadKey.POOL.offer(key2);
                }
                return;
        }
    }

    // Empties the cache at high trim levels and halves it at moderate ones.
    public final void trimMemory(int level) {
        // Levels 40 and above, such as 60 or 80, empty the cache; at 20 with maxSize 100 it trims
        // to 50; levels like 5 or 10 leave it untouched.
        if (level >= 40) {
            trimToSize(0L);
        } else if (level >= 20 || level == 15) {
            long j;
            // maxSize is read while holding this cache's own lock.
            synchronized (this) {
                j = this.maxSize;
            }
            trimToSize(j / 2);
        }
    }

    public ResourceLruCache(long size) {
        super(size);
        kind = 0;
    }
}
