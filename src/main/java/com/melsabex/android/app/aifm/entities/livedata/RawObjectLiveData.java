package com.melsabex.android.app.aifm.entities.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.a0_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.q_2;
import androidx.lifecycle.s_2;
import androidx.lifecycle.z_2;

import java.util.Objects;

/**
 * Keeps a single value, wrapped so that a null value still counts as a set value.
 */
public class RawObjectLiveData<T> implements ILiveData<ValueHolder> {

    private final z_2<ValueHolder> mLiveData = new z_2<>();

    //----------------------------------
    // 构造函数
    //----------------------------------

    public RawObjectLiveData() {

    }

    //----------------------------------
    // value operate
    //----------------------------------

    @Nullable
    @SuppressWarnings("unchecked")
    public T getValue() {
        // the live data's unset marker counts as no value
        Object data = mLiveData.e;
        ValueHolder valueHolder = (ValueHolder) (data == z_2.j ? null : data);
        // Null comes back both when nothing was ever set and when null was set.
        return valueHolder != null ? (T)valueHolder.value : null;
    }

    @MainThread
    public void setValue(@Nullable T value) {
        // A fresh holder each time, so observers are notified even when the same value is set
        // again.
        mLiveData.h(new ValueHolder(value));
    }

    //----------------------------------
    // test
    //----------------------------------

    public void test(@NonNull s_2 owner) {
        owner.u().a(new q_2() {

            @Override
            public void onStateChanged(@NonNull s_2 owner, @NonNull l_2 event) {
                // only turns the event into text; the result is not kept
                Objects.toString(event);
            }
        });
    }

    //----------------------------------
    // im ILiveData
    //----------------------------------

    @Override
    @MainThread
    public void observe(@NonNull s_2 owner, @NonNull a0_2<ValueHolder> observer) {
        // Observers get the current holder, not the unwrapped value.
        mLiveData.d(owner, observer);
    }

    @Override
    public void removeObservers(@NonNull s_2 owner) {
        mLiveData.g(owner);
    }
}
