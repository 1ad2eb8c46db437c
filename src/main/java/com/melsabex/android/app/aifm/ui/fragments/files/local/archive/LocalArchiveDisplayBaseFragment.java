/*
 * Base for the archive displays. It sets task id 865 and the archive count unit on top of
 * LocalAudioDisplayBaseFragment, and subclasses supply the resource type.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.archive;

import com.melsabex.android.app.aifm.ui.fragments.files.local.audio.LocalAudioDisplayBaseFragment;

public abstract class LocalArchiveDisplayBaseFragment extends LocalAudioDisplayBaseFragment {

    @Override
    public final int getTaskId() {
        return 865;
    }

    @Override
    public final String getCountUnit() {
        return "个压缩包";
    }
}
