/*
 * Archive display with resource type 1, the view that the archive home fragment shows at start.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.archive;

public class LocalArchiveDisplayByFolderFragment extends LocalArchiveDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 1;
    }
}
