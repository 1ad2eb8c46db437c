/*
 * A test screen that spins an image forever, at one full linear turn per second, and routes a
 * button's clicks to a ClickDispatcher with code 0. Any URI returned in an activity result gets a
 * persistable read and write grant.
 */
package com.melsabex.android.app.aifm.ui.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.ui.fragments.BaseFragment;
import com.melsabex.view.widget.ClickImageView;

import app.ui.callbacks.ClickDispatcher;

public class TestFragment extends BaseFragment {

    public static final int DEFAULT_FLAG = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
    }

    @Override
    public final void initView(View rootView, int scene, Bundle savedInstanceState) {
        // Rotation goes from 0 to 360 degrees and restarts each second without easing, giving a
        // continuous spin.
        ValueAnimator anim = ObjectAnimator.ofFloat((ClickImageView) rootView.findViewById(R.id.id_test_iv), "rotation",new float[]{ 0.0F, 360.0F });
        anim.setDuration(1000L);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.start();

        // The button click goes through ClickDispatcher with code 0 and this fragment.
        rootView.findViewById(R.id.id_test_btn_rembg).setOnClickListener(new ClickDispatcher(0, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(null == data) {
            return;
        }
        Uri uri = data.getData();
        if (uri != null) {
            // Flag 3 combines the read and write grant flags, so access to the returned URI is
            // kept across restarts.
            requireContext().getContentResolver().takePersistableUriPermission(uri, 3);
        }
    }
}
