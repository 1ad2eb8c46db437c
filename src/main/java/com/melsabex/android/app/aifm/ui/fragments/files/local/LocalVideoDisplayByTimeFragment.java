/*
 * Time-grouped video display that sets task id 785 and the video count unit, the same values as
 * LocalVideoDisplayBaseFragment, without extending it.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

import app.resource.ResourceItem;

public class LocalVideoDisplayByTimeFragment extends AResDisplayByTimeFragment<ResourceItem> {

    @Override
    public final int getTaskId() {
        return 785;
    }

    @Override
    public final String getCountUnit() {
        return "个视频";
    }
}
