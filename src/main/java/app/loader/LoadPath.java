/*
 * Bundles a cache key, a list of alternate keys and a fetcher for one load. The constructor throws
 * on a null key and always stores an immutable empty alternate-key list.
 */
package app.loader;

import app.decode.CacheKey;

import com.bumptech.glide.load.data.e_2;

import java.util.Collections;
import java.util.List;

/**
 * Holds the key, the alternate keys and the fetcher for one load.
 */
public final class LoadPath {
    public final CacheKey key;
    public final List alternateKeys;
    public final e_2 fetcher;

    public LoadPath(CacheKey key, e_2 fetcher) {
        List alternateKeys = Collections.emptyList();
        if (key == null) {
            throw new NullPointerException("Argument must not be null");
        } else {
            this.key = key;
            if (alternateKeys == null) {
                throw new NullPointerException("Argument must not be null");
            } else {
                this.alternateKeys = alternateKeys;
                // The fetcher is stored without a check, so it may be null.
                this.fetcher = fetcher;
            }
        }
    }
}
