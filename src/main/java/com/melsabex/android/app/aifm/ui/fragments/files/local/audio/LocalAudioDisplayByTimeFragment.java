/*
 * Audio list page for res type 2, shown for sort mode 2.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.audio;

public class LocalAudioDisplayByTimeFragment extends LocalAudioDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 2;
    }
}
