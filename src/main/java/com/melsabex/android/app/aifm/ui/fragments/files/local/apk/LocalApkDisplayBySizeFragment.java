/*
 * Package display with resource type 4, which the home fragment shows for mode 4.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.apk;

public class LocalApkDisplayBySizeFragment extends LocalApkDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 4;
    }
}
