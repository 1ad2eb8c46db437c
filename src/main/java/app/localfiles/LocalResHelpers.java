package app.localfiles;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.db.LocalFileInfoDao;

import app.remote.aidl.PooledMessage;

/**
 * The app's own small static helpers: the file-info DAO and the result cache steps of the local
 * resource loader.
 */
public final class LocalResHelpers {

    /**
     * The file_info DAO of the app database.
     */
    public static LocalFileInfoDao fileInfoDao(App app) {
        return App.getDatabase().getFileInfoDao();
    }

    /**
     * Cache key of a loader request without parameters, e.g. "image" and 1 give "image1".
     */
    public static String cacheKey(String name, int mode) {
        return name + mode;
    }

    /**
     * Posts a cached result at once and hands back a new list for the silent rescan, which then
     * replaces the cached one.
     */
    public static LinkedList postCached(LocalResLoader loader, PooledMessage msg) {
        // Sends the cached result before the rescan starts and does not touch the cache; the
        // caller stores the returned list later.
        loader.sendMessage(msg);
        return new LinkedList();
    }

    /**
     * A new list stored in the cache under the key; the scan fills it.
     */
    public static LinkedList newCachedList(HashMap<String, List<app.resource.ResourceItem>> cache, String key) {
        LinkedList list = new LinkedList();
        // Stored before it is filled, replacing any list under the key, so cache readers see it
        // grow during the scan.
        cache.put(key, list);
        return list;
    }

    /**
     * Cast check for a value of a class that has no instances: only null passes.
     */
    public static void checkNoInstance(Object obj) {
        // Anything non-null throws ClassCastException without a message.
        if (obj != null) {
            throw new ClassCastException();
        }
    }
}
