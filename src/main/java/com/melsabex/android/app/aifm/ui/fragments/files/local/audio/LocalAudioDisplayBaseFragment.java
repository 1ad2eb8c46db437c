/*
 * Common base for the local audio list pages: it fixes task id 833 and the audio count label, and
 * subclasses supply getResType.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.audio;

import com.melsabex.android.app.aifm.ui.fragments.files.local.AResSimpleListDisplayBaseFragment;

public abstract class LocalAudioDisplayBaseFragment extends AResSimpleListDisplayBaseFragment {
    @Override
    public int getTaskId() {
        return 833;
    }

    @Override
    public String getCountUnit() {
        return "个音频";
    }
}
