/*
 * Immutable box around any value, including null, emitted by RawObjectLiveData.
 */
package com.melsabex.android.app.aifm.entities.livedata;

public final class ValueHolder {

    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
