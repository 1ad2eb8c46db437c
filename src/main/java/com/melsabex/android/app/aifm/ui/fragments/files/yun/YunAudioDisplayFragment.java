/*
 * Cloud list for file type 2, reusing the other-files list.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.yun;

public class YunAudioDisplayFragment extends YunOthersDisplayFragment
{
    @Override
    public final int getFileType()
    {
        return 2;
    }
}
