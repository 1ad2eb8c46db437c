/*
 * A Banner subclass that only passes the context and XML attributes to the library view.
 */
package com.melsabex.android.app.aifm.ui.views.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

public class BannerView extends Banner {
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
