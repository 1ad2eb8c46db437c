/*
 * Resolves a cache directory from a DiskCacheConfig and wraps it in a c4.FileDiskCache with a
 * fixed size. Mode 0 uses directoryName as a child of the app cache dir. Other modes keep only the
 * last path component of directoryName under that dir, falling back to directoryName as a full
 * path. build returns null when no usable directory results.
 */
package cache;

import android.content.Context;

import java.io.File;

public abstract class DiskCacheFactory {
    public final long maxSize;
    public final CacheConfig config;

    public DiskCacheFactory(DiskCacheConfig config) {
        // 262144000 is 250 * 1024 * 1024 bytes, passed as the second argument to every
        // FileDiskCache this factory builds.
        this.maxSize = 262144000L;
        this.config = config;
    }

    public final c4.FileDiskCache build() {
        // The cast holds because the only constructor takes a DiskCacheConfig.
        DiskCacheConfig cacheConfig = (DiskCacheConfig) this.config;
        int type = cacheConfig.mode;
        String directoryName = cacheConfig.directoryName;
        Context context = cacheConfig.context;
        File cacheDir = null;
        switch (type) {
            case 0:
                File internalDir = context.getCacheDir();
                if (internalDir == null) {
                    // A null internal cache dir leaves cacheDir null, so build returns null.
                    cacheDir = internalDir;
                } else {
                    cacheDir = directoryName != null ? new File(internalDir, directoryName) : internalDir;
                }
                break;
            default:
                File baseDir = context.getCacheDir();
                if (baseDir != null) {
                    if (directoryName != null) {
                        // getName keeps only the last component, e.g. "/a/b/thumbs" becomes
                        // "thumbs" under the cache dir.
                        File file = new File(directoryName);
                        cacheDir = new File(baseDir, file.getName());
                    } else {
                        cacheDir = baseDir;
                    }
                }
                // Falls back to the configured path itself when the cache directory is missing.
                if (cacheDir == null || !baseDir.exists()) {
                    // cacheDir is non-null only when baseDir is, so the exists check above never
                    // reaches a null baseDir.
                    File fallbackDir = new File(directoryName);
                    fallbackDir.mkdirs();
                    // The mkdirs result is ignored, so an already existing, writable directory is
                    // accepted too; otherwise cacheDir keeps its earlier value.
                    if (fallbackDir.exists() && fallbackDir.canWrite()) {
                        cacheDir = fallbackDir;
                        break;
                    }
                }
                break;
        }
        File result = cacheDir;
        // A path that exists as a regular file fails both checks and yields null.
        if (result == null || !(result.isDirectory() || result.mkdirs())) {
            return null;
        }
        return new c4.FileDiskCache(result, this.maxSize);
    }
}
