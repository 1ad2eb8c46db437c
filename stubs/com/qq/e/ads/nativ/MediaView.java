// Stand-in for the ad SDK's media view (com.qq.e.ads.nativ.MediaView). There is no ad service here: an empty frame that never plays.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
