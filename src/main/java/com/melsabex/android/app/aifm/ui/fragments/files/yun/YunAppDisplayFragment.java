/*
 * Cloud list for file type 5, reusing the other-files list.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.yun;

public class YunAppDisplayFragment extends YunOthersDisplayFragment
{
    @Override
    public final int getFileType()
    {
        return 5;
    }
}
