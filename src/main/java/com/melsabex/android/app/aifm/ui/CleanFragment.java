/*
 * Supplies the base fragment hooks with no behaviour of its own: the layout id is 0 and view and
 * data setup do nothing.
 */
package com.melsabex.android.app.aifm.ui;

import android.os.Bundle;
import android.view.View;

import com.melsabex.android.app.framework.base.ui.fragments.BaseFragment;

public class CleanFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(View rootView, int position, Bundle arguments) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
