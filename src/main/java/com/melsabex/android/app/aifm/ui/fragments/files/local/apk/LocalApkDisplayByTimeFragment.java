/*
 * Package display with resource type 2, which the home fragment shows for mode 2.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.apk;

public class LocalApkDisplayByTimeFragment extends LocalApkDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 2;
    }
}
