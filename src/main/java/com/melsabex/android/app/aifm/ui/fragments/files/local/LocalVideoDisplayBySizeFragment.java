/*
 * Video display with resource type 4, which the home fragment shows for mode 4.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

public class LocalVideoDisplayBySizeFragment extends LocalVideoDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 4;
    }
}
