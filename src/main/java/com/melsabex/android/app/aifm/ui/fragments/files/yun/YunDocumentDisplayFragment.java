/*
 * Cloud list for file type 4, reusing the other-files list.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.yun;

public class YunDocumentDisplayFragment extends YunOthersDisplayFragment
{
    @Override
    public final int getFileType()
    {
        return 4;
    }
}
