/*
 * Contract for a loaded native ad. It binds itself into a provided container or media holder,
 * reports whether it is video and exposes its image URL.
 */
package org.ixrotor.dike.kit.ads.common;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 普通广告Ad
 */
public interface NativeAd {

    /**
     * 将广告绑定到给定的容器上
     */
    void bindAdToView(Context context, RealContainerProvider containerProvider, FrameLayout.LayoutParams layoutParams, List<View> views);

    /**
     * 将广告对应的媒体视图绑定到给定的holder上
     */
    void bindMediaView(MediaViewHolder holder);

    boolean isNativeVideo();

    String getImgUrl();
}
