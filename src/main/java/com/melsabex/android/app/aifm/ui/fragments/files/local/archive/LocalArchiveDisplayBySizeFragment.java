/*
 * Archive display with resource type 4, which the archive home fragment shows for mode 4.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.archive;

public class LocalArchiveDisplayBySizeFragment extends LocalArchiveDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 4;
    }
}
