/*
 * Minimal observe and remove contract shared by the live data types the registry creates, so
 * callers need not know the concrete class.
 */
package com.melsabex.android.app.aifm.entities.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import com.melsabex.android.app.framework.base.assistant.IKeep;

public interface ILiveData<T> extends IKeep {

    void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer);
    void removeObservers(@NonNull LifecycleOwner owner);
}
