package entry;

/**
 * An object parked in ObjectCache under the first of its ids.
 */
public class CacheEntry {
    /**
     * ids[0] is the cache key, so there must be at least one id.
     */
    public String[] ids;
}
