package app.bitmap;

/**
 * A decoded image held by the memory cache.
 */
public interface CacheEntry {
}
