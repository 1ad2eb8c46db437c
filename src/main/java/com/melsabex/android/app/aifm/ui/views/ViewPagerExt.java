package com.melsabex.android.app.aifm.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's page container, declared in layouts by this name.
 */
public class ViewPagerExt extends ViewPager {

    public ViewPagerExt(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one layout inflation calls for this declared name.
     */
    public ViewPagerExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
