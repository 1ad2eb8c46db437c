/*
 * Builder base for video ads that adds a mute flag; setters return this as VideoAdsBuilder for
 * chaining.
 */
package org.ixrotor.dike.kit.ads.common;

import android.content.Context;

/**
 * common part of video ad builders.
 *
 */
public abstract class VideoAdsBuilder extends AdsBuilder {
    protected boolean isMute;

    protected Context context;

    protected VideoAdsObserver observer;

    public VideoAdsBuilder(BaseAds baseAds) {
        super(baseAds);
    }

    /**
     * The covariant return keeps chained calls typed as VideoAdsBuilder after context().
     */
    @Override
    public VideoAdsBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public VideoAdsBuilder isMute(boolean mute) {
        this.isMute = mute;
        return this;
    }

    public VideoAdsBuilder observer(VideoAdsObserver observer) {
        return this;
    }
}
