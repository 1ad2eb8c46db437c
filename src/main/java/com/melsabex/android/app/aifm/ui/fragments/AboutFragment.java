/*
 * Shows the about screen: it supplies the content layout, restyles the title bar inherited from
 * BaseTitleFragment with a left-aligned localized title, a back icon and no bottom line, and sends
 * back requests through NavigationHelper.
 */
package com.melsabex.android.app.aifm.ui.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.ui.fragments.BaseTitleFragment;
import com.melsabex.view.widget.ClickImageView;

import navigation.NavigationHelper;

public class AboutFragment extends BaseTitleFragment {

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public final void initView(View fragmentRootView, int viewID, Bundle savedInstanceState) {
        // Passes 0 in place of viewID, and runs the base setup before titleBar is queried below.
        super.initView(fragmentRootView, 0, savedInstanceState);

        {
            TextView titleText = (TextView) titleBar.findView(R.id.id_base_title_label_tv, TextView.class);
            titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        {
            ClickImageView leftImage = (ClickImageView) titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class);
            leftImage.setImageResource(R.drawable.ic_back);
        }
        {
            String title = getString(R.string.settings_about_us);
            TextView titleText = (TextView) titleBar.findView(R.id.id_base_title_label_tv, TextView.class);
            titleText.setText(title);
        }
        {
            View line = titleBar.findView(R.id.id_base_title_bottom_line, View.class);
            line.setVisibility(View.GONE);
        }
    }

    @Override
    public final void goBack() {
        NavigationHelper.back();
    }

    @Override
    public final boolean hasActiveChildFragment() {
        // Navigates back and then returns true, so a caller checking for an active child fragment
        // treats the request as handled.
        NavigationHelper.back();
        return true;
    }
}
