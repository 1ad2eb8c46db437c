/*
 * Caches entries in a map keyed by each entry's first id. The shared instance is built lazily with
 * double-checked locking on an unordered map; type 1 keeps insertion order.
 */
package cache;

import entry.CacheEntry;

import java.util.HashMap;
import java.util.LinkedHashMap;

//短期缓存
public final class ObjectCache {
    /**
     * Volatile, so a thread reading the field sees a fully built cache.
     */
    public static volatile ObjectCache instance;
    public final HashMap entries;

    /*
     * 单例模式获取 Singleton 实例
     */
    public static ObjectCache getInstance(){
        if (instance == null) {
            synchronized (ObjectCache.class) {
                if (instance == null) {
                    instance = new ObjectCache(0);
                }
            }
        }
        return instance;
    }

    // type 1 keeps the insertion order of the entries
    public ObjectCache(int type){
        if (type != 1) {
            entries = new HashMap();
            return;
        }
        entries = new LinkedHashMap();
    }

    public final synchronized void put(CacheEntry cacheEntry){
        // Entries with no ids are ignored and an existing key is not replaced, so the first entry
        // stored under an id stays until it is removed.
        if (cacheEntry.ids.length > 0 && !entries.containsKey(cacheEntry.ids[0])) {
            entries.put(cacheEntry.ids[0], cacheEntry);
        }
    }

    //remove 是否删除后返回
    public final synchronized Object get(String dataId , boolean remove){
        Object object = null;
        // With remove true the entry is taken out, so a second call for the same id returns null.
        if (remove) {
            object = entries.remove(dataId);
        } else {
            object = entries.get(dataId);
        }
        return null == object ? null : object;
    }

}
