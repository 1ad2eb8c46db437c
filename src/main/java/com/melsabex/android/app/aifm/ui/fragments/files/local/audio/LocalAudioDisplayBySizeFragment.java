/*
 * Audio list page for res type 4, shown for sort mode 4.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.audio;

public class LocalAudioDisplayBySizeFragment extends LocalAudioDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 4;
    }
}
