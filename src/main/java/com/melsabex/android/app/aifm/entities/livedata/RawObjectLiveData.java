/*
 * Wraps one MutableLiveData whose values are boxed in a ValueHolder, so observers always receive a
 * non-null holder even when the stored value is null. getValue unwraps the holder, while setValue,
 * observe and removeObservers delegate and so keep LiveData's main-thread and lifecycle rules.
 */
package com.melsabex.android.app.aifm.entities.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

public class RawObjectLiveData<T> implements ILiveData<ValueHolder> {

    private final MutableLiveData<ValueHolder> mLiveData = new MutableLiveData<>();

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
        // an unset live data gives null
        ValueHolder valueHolder = mLiveData.getValue();
        // The unchecked cast means a wrong T only surfaces as ClassCastException where the caller
        // uses the value.
        return valueHolder != null ? (T)valueHolder.value : null;
    }

    @MainThread
    public void setValue(@Nullable T value) {
        mLiveData.setValue(new ValueHolder(value));
    }

    //----------------------------------
    // test
    //----------------------------------

    public void test(@NonNull LifecycleOwner owner) {
        // The observer added here is never removed by this class.
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {

            @Override
            public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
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
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<ValueHolder> observer) {
        // Delivery is lifecycle-aware: the observer is called only while its owner is at least
        // started, and is detached when the owner is destroyed.
        mLiveData.observe(owner, observer);
    }

    @Override
    public void removeObservers(@NonNull LifecycleOwner owner) {
        mLiveData.removeObservers(owner);
    }
}
