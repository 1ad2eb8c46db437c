/*
 * Cloud grid for file type 3 using the base image grid behaviour.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.yun;

public class YunImageDisplayFragment extends AYunFileDisplayFragment
{
    @Override
    public final int getFileType()
    {
        return 3;
    }
}
