/*
 * Time-grouped local image display whose only change is fixing the task group at 769.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

public class LocalImagesDisplayByTimeFragment extends AResDisplayByTimeFragment {

    @Override
    public final int getTaskId() {
        return 769;
    }
}
