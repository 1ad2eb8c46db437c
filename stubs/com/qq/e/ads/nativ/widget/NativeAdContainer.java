// Stand-in for the ad SDK's native ad container (com.qq.e.ads.nativ.widget.NativeAdContainer). There is no ad service here: a plain frame.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
