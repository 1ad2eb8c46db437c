/*
 * Shared base for the video displays. It fixes task id 785 and the video count unit, and leaves
 * getResType to subclasses.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

import app.resource.ResourceItem;

public abstract class LocalVideoDisplayBaseFragment extends AResDisplayFragment<ResourceItem> {

    @Override
    public final int getTaskId() {
        return 785;
    }

    @Override
    public final String getCountUnit() {
        return "个视频";
    }
}
