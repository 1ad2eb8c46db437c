package com.melsabex.android.app.aifm.entities.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.a0_2;
import androidx.lifecycle.s_2;

import com.melsabex.android.app.framework.base.assistant.IKeep;

/**
 * The minimal observe and unobserve contract shared by the live data holders the registry creates.
 */
public interface ILiveData<T> extends IKeep {

    void observe(@NonNull s_2 owner, @NonNull a0_2<T> observer);
    void removeObservers(@NonNull s_2 owner);
}
