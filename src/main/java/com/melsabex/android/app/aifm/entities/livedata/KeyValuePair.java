/*
 * Immutable pair that MapLiveData emits to observers, holding a map key and its latest value.
 */
package com.melsabex.android.app.aifm.entities.livedata;

public final class KeyValuePair {

    public final Object key;
    public final Object value;

    public KeyValuePair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
