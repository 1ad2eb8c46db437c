/*
 * Video display with resource type 1, which the home fragment shows for mode 1.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

public class LocalVideoDisplayByFolderFragment extends LocalVideoDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 1;
    }
}
