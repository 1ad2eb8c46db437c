/*
 * Shared base for the installer-package displays, built on the simple list display. It fixes task
 * id 881 and the count unit, and leaves the resource type to subclasses.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.apk;

import com.melsabex.android.app.aifm.ui.fragments.files.local.AResSimpleListDisplayBaseFragment;

public abstract class LocalApkDisplayBaseFragment extends AResSimpleListDisplayBaseFragment {

    @Override
    public final int getTaskId() {
        return 881;
    }

    @Override
    public final String getCountUnit() {
        return "个安装包";
    }
}
