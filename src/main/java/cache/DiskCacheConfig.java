/*
 * Immutable holder of the context, directory name and mode that DiskCacheFactory.build reads to
 * pick and create the cache directory.
 */
package cache;

import android.content.Context;

public final class DiskCacheConfig implements CacheConfig {
    public final int mode;
    public final Context context;
    public final String directoryName;

    public DiskCacheConfig(Context context, String directoryName, int mode) {
        this.mode = mode;
        this.context = context;
        this.directoryName = directoryName;
    }
}
