/*
 * Display screen for file type 1, the value getFileType returns.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.yun;

public class YunVideoDisplayFragment extends AYunFileDisplayFragment {

    @Override
    public final int getFileType() {
        return 1;
    }
}
