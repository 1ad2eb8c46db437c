/*
 * One map holds two kinds of entries: FolderItem keys mapped to their child lists, and string keys
 * made of a class name, a dash and a custom key, mapped to live data created on demand.
 * getLiveData builds an instance by reflection on first request and caches it, so callers asking
 * again with the same class and key share one object. removeDefaultObservers drops the default
 * RawObjectLiveData entry and detaches an owner from it. The live-data methods lock on the
 * registry; the folder methods do not.
 */
package com.melsabex.android.app.aifm.entities.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.resource.FolderItem;
import app.resource.FileItem;

import java.lang.reflect.InvocationTargetException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class LiveDataRegistry {

    /**
     * Volatile so the unlocked check in getInstance never sees a half-built registry.
     */
    public volatile static LiveDataRegistry INSTANCE;

    public final AbstractMap liveDataMap;

    //----------------------------------
    // 构造函数
    //----------------------------------

    public LiveDataRegistry(int mapType) {
        // type 2 keeps its keys sorted, every other type uses a hash map
        if(2 == mapType) {
            liveDataMap = new TreeMap();
        } else {
            liveDataMap = new HashMap();
        }
    }

    //----------------------------------
    // getInstance
    //----------------------------------

    public static LiveDataRegistry getInstance() {
        // The outer check skips the lock once the registry exists; the inner one stops two racing
        // threads from each building one. The shared instance always uses the hash map.
        if(null == INSTANCE) {
            synchronized (LiveDataRegistry.class) {
                if(INSTANCE == null) {
                    INSTANCE = new LiveDataRegistry(0);
                }
            }
        }
        return INSTANCE;
    }

    //----------------------------------
    // folder items
    //----------------------------------

    public final void addFolder(FolderItem folder) {
        List files = (List) liveDataMap.get(folder);
        if(null == files) {
            // The first call stores the folder's own children list; later calls for an equal
            // folder append its children to the stored list, so repeated calls add them again.
            liveDataMap.put(folder, folder.children);
        } else {
            files.addAll(folder.children);
        }
    }

    public final LinkedList collectItems() {
        LinkedList items = new LinkedList();
        // Only folder entries are listed; live data entries in the same map are skipped.
        for(Map.Entry entry : (Set<Map.Entry>) liveDataMap.entrySet()) {
            if(!(entry.getKey() instanceof FolderItem)) {
                continue;
            }
            FolderItem folder = (FolderItem) entry.getKey();
            // A collapsed folder is itself left out, but its children are still listed; order
            // follows the map's iteration order, which is unsorted for the shared instance.
            if(folder.expanded) {
                items.add(folder);
            }
            for(FileItem file : (List<FileItem>) entry.getValue()) {
                items.add(file);
            }
        }
        return items;
    }

    //----------------------------------
    // getDefaultLiveData
    //----------------------------------

    public synchronized ILiveData getDefaultLiveData(@NonNull Class liveDataCls) {
        return getLiveData(liveDataCls, "def");
    }

    //----------------------------------
    // getLiveData
    //----------------------------------

    public synchronized ILiveData getLiveData(@NonNull Class liveDataCls, @NonNull String customKey) {
        // For example RawObjectLiveData with "def" gives its full class name followed by "-def",
        // the key removeDefaultObservers looks for.
        String liveDataKey = liveDataCls.getName() + "-" + customKey;
        ILiveData liveData = (ILiveData)liveDataMap.get(liveDataKey);

        if(null == liveData) {
            try {
                // Needs a public no-argument constructor, as both live data classes here have; a
                // class that is not an ILiveData fails the cast with ClassCastException, which is
                // not caught.
                liveData = (ILiveData)liveDataCls.getConstructor().newInstance();
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException
                    | NoSuchMethodException e) {
                // creation failed; null is returned
            }
            // A failed creation is not cached, so the next request tries again.
            if(null != liveData) {
                liveDataMap.put(liveDataKey, liveData);
            }
        }

        return liveData;
    }

    //----------------------------------
    // removeDefaultObservers
    //----------------------------------

    public final void removeDefaultObservers(LifecycleOwner source) {
        // Locks the same monitor as the synchronized methods, so removal cannot interleave with
        // getLiveData.
        synchronized (this) {

            String liveDataKey = RawObjectLiveData.class.getName() + "-" + "def";
            // The entry is removed before detaching, so the next default request builds a fresh
            // instance; only this class's default entry is touched.
            ILiveData liveData = (ILiveData)liveDataMap.remove(liveDataKey);
            if (null != liveData) {
                liveData.removeObservers(source);
            }
        }
    }
}
