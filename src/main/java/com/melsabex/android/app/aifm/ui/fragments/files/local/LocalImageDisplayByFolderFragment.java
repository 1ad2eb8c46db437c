/*
 * Concrete image list that loads resource type 1 under task id 769 into the folder layout, reusing
 * AResDisplayFragment's loading and display.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

import com.melsabex.android.app.aifm.R;

public class LocalImageDisplayByFolderFragment extends AResDisplayFragment {
    @Override
    public final int getTaskId() {
        return 769;
    }

    @Override
    public final int getResType() {
        return 1;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_images_display_by_folder;
    }
}
