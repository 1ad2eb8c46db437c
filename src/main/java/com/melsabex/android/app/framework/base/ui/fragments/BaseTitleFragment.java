package com.melsabex.android.app.framework.base.ui.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.melsabex.android.app.aifm.R;

import app.base.TitleBarHost;
import app.host.TitleBarHelper;

public abstract class BaseTitleFragment extends BaseFragment
		implements TitleBarHost {

	public TitleBarHelper titleBar;

	@Override
	public void onDestroy() {
		// The helper is detached and dropped here, so nothing on titleBar may be used after
		// onDestroy.
		titleBar.host = null;
		titleBar = null;
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		// This reads titleBar.views, so it must run before onDestroy nulls titleBar.
		SparseArray views = (SparseArray) titleBar.views;
		views.clear();
		super.onDestroyView();
	}


	@Override
	public final int getLayoutId() {
		return R.layout.view_base_title;
	}

	@Override
	public void initData(Bundle initialData) {
		// initData must run before initView, which calls setup on this helper.
		titleBar = new TitleBarHelper();
		titleBar.host = this;
	}

	@Override
	public void initView(View view, int type, Bundle snapshotData) {
		titleBar.setup(snapshotData, view);
	}

	/**
	 * The default behavior of this method is backPress。
	 */
	public void goBack() {
		getHostActivity().onBackPressed();
	}

	@Override
	public final void onTitleBarViewClicked(View v) {
		int vid = v.getId();
		// The right button is deliberately ignored; only the left button triggers goBack.
		if (R.id.id_base_title_right_btn == vid) {
			// the right button has no action here
		} else if (R.id.id_base_title_left_btn == vid) {
			goBack();
		}
	}
}
