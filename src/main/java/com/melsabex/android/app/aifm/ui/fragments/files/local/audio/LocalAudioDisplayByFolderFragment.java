/*
 * Audio list page for res type 1, which the home page shows at start.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.audio;

public class LocalAudioDisplayByFolderFragment extends LocalAudioDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 1;
    }
}
