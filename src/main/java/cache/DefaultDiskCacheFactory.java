/*
 * Wraps a DiskCacheConfig whose mode is 1 only when cacheMode is 1, and 0 for any other value.
 */
package cache;

import android.content.Context;

public final class DefaultDiskCacheFactory extends DiskCacheFactory {
    public DefaultDiskCacheFactory(Context context, String directoryName, int cacheMode) {
        super(new DiskCacheConfig(context, directoryName, cacheMode != 1 ? 0 : 1));
    }
}
