/*
 * Package display with resource type 1, shown at start and for mode 1.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.apk;

public class LocalApkDisplayByFolderFragment extends LocalApkDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 1;
    }
}
