/*
 * Keeps one MutableLiveData per map key, each carrying a KeyValuePair, and records every observer
 * with its owner so that keys added later are observed too. put updates a key's live data, or
 * creates it and attaches the recorded observers; observe attaches to all existing keys and
 * records the observer; removeObservers undoes both for one owner. Because
 * MutableLiveData.setValue must run on the main thread, put and remove share that rule with the
 * annotated methods.
 */
package com.melsabex.android.app.aifm.entities.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MapLiveData<K, V> implements ILiveData<KeyValuePair> {

    // <key, LiveData<Pair<Key, value>>

    private final Map<K, MutableLiveData<KeyValuePair>> mLiveDataMap = new HashMap<>();
    /**
     * One owner per observer; the first owner recorded for an observer is kept.
     */
    private final Map<Observer, LifecycleOwner> mObserverMap = new HashMap<>();

    //----------------------------------
    // 构造函数
    //----------------------------------

    public MapLiveData() {
    }

    //----------------------------------
    // begin to operate map
    //----------------------------------

    public void put(K key, V value) {

        MutableLiveData<KeyValuePair> liveData = mLiveDataMap.get(key);
        if(null == liveData) {
            liveData = new MutableLiveData();
            // The value is set before observers attach, so each receives the initial pair once its
            // owner is active.
            liveData.setValue(new KeyValuePair(key, value));

            Set<Entry<Observer, LifecycleOwner>> entrySet = mObserverMap.entrySet();
            for(Entry<Observer, LifecycleOwner> entry : entrySet) {
                liveData.observe(entry.getValue(), entry.getKey());
            }
        } else {
            liveData.setValue(new KeyValuePair(key, value));
        }

        mLiveDataMap.put(key, liveData);
    }

    public void remove(K key) {
        // Taken out of the map first so later observers skip it; re-setting the last pair notifies
        // the observers still attached one more time.
        MutableLiveData<KeyValuePair> liveData = mLiveDataMap.remove(key);
        if(null != liveData) {
            // an unset live data gives null
            KeyValuePair value = liveData.getValue();
            liveData.setValue(value);
        }
    }

    //----------------------------------
    // im ILiveData
    //----------------------------------

    @Override
    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<KeyValuePair> observer) {

        if(!mObserverMap.containsKey(observer)) {
            mObserverMap.put(observer, owner);
        }

        Collection<MutableLiveData<KeyValuePair>> liveDataSet = mLiveDataMap.values();
        // Only keys present now are observed here; keys added later are covered by put.
        for(MutableLiveData<KeyValuePair> liveData : liveDataSet) {
            liveData.observe(owner, observer);
        }
    }

    @Override
    @MainThread
    public void removeObservers(@NonNull LifecycleOwner owner) {

        Collection<MutableLiveData<KeyValuePair>> liveDataSet = mLiveDataMap.values();
        for(MutableLiveData<KeyValuePair> liveData : liveDataSet) {
            liveData.removeObservers(owner);
        }

        Iterator<Entry<Observer, LifecycleOwner>> iterator = mObserverMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<Observer, LifecycleOwner> entry = iterator.next();
            LifecycleOwner owner1 = entry.getValue();
            // Owners are matched by identity, so only observers recorded with this exact owner are
            // forgotten and left out of later puts.
            if(owner == owner1) {
                iterator.remove();
            }
        }
    }
}
