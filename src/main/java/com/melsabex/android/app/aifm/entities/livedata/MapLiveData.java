package com.melsabex.android.app.aifm.entities.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.a0_2;
import androidx.lifecycle.s_2;
import androidx.lifecycle.z_2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Holds one live data per key, so an observer is told about each key on its own and gets the key
 * with every value.
 */
public class MapLiveData<K, V> implements ILiveData<KeyValuePair> {

    // <key, LiveData<Pair<Key, value>>

    private final Map<K, z_2<KeyValuePair>> mLiveDataMap = new HashMap<>();
    /**
     * Remembers every observer with its owner, so a key added later can attach the existing
     * observers.
     */
    private final Map<a0_2, s_2> mObserverMap = new HashMap<>();

    //----------------------------------
    // 构造函数
    //----------------------------------

    public MapLiveData() {
    }

    //----------------------------------
    // begin to operate map
    //----------------------------------

    public void put(K key, V value) {

        // A new key gets its first value before observers attach, so each attached observer
        // receives it straight away.
        z_2<KeyValuePair> liveData = mLiveDataMap.get(key);
        if(null == liveData) {
            liveData = new z_2();
            liveData.h(new KeyValuePair(key, value));

            Set<Entry<a0_2, s_2>> entrySet = mObserverMap.entrySet();
            for(Entry<a0_2, s_2> entry : entrySet) {
                liveData.d(entry.getValue(), entry.getKey());
            }
        } else {
            liveData.h(new KeyValuePair(key, value));
        }

        mLiveDataMap.put(key, liveData);
    }

    public void remove(K key) {
        z_2<KeyValuePair> liveData = mLiveDataMap.remove(key);
        if(null != liveData) {
            // the live data's unset marker counts as no value
            Object data = liveData.e;
            KeyValuePair value = (KeyValuePair) (data == z_2.j ? null : data);
            // Sends the last value once more after removal; the key is no longer in the map, so
            // later puts make a fresh live data.
            liveData.h(value);
        }
    }

    //----------------------------------
    // im ILiveData
    //----------------------------------

    @Override
    @MainThread
    public void observe(@NonNull s_2 owner, @NonNull a0_2<KeyValuePair> observer) {

        // An observer keeps the first owner it was registered with, even if observed again under
        // another owner.
        if(!mObserverMap.containsKey(observer)) {
            mObserverMap.put(observer, owner);
        }

        Collection<z_2<KeyValuePair>> liveDataSet = mLiveDataMap.values();
        for(z_2<KeyValuePair> liveData : liveDataSet) {
            liveData.d(owner, observer);
        }
    }

    @Override
    @MainThread
    public void removeObservers(@NonNull s_2 owner) {

        Collection<z_2<KeyValuePair>> liveDataSet = mLiveDataMap.values();
        for(z_2<KeyValuePair> liveData : liveDataSet) {
            // Detaches the owner from every key first, then drops its entries so keys added later
            // do not reattach it.
            liveData.g(owner);
        }

        Iterator<Entry<a0_2, s_2>> iterator = mObserverMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<a0_2, s_2> entry = iterator.next();
            s_2 owner1 = entry.getValue();
            if(owner == owner1) {
                iterator.remove();
            }
        }
    }
}
