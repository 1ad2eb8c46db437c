/*
 * Archive display with resource type 2, which the archive home fragment shows for mode 2.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.archive;

public class LocalArchiveDisplayByTimeFragment extends LocalArchiveDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 2;
    }
}
