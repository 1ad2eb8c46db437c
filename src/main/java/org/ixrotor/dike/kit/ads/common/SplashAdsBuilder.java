/*
 * Builder base collecting splash options: an observer, an activity to attach to, a container to
 * show in, a fetch timeout and a placeholder layout id. It also holds two flags, one for auto
 * dismissal and one for showing only the placeholder. Each setter only stores its argument and
 * returns this as SplashAdsBuilder.
 */
package org.ixrotor.dike.kit.ads.common;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * common part of splash ads builder.
 *
 */
public abstract class SplashAdsBuilder extends AdsBuilder {
    protected SplashAdsObserver adsObserver;
    protected ViewGroup showContainer;
    protected int fetchTimeout;
    protected int splashPlaceHolderLayoutId;
    /**
     * Held strongly, unlike the weak reference in ActivityAdsBuilder, so the builder keeps the
     * activity reachable for as long as the builder itself is.
     */
    protected Activity mAttachActivity;
    protected boolean isDismissAuto;
    protected boolean isOnlyShowPlaceHolder;

    public SplashAdsBuilder(BaseAds baseAds) {
        super(baseAds);
    }

    public SplashAdsBuilder adsObserver(SplashAdsObserver adsObserver) {
        this.adsObserver = adsObserver;
        return this;
    }

    public SplashAdsBuilder attach(Activity activity) {
        this.mAttachActivity = activity;
        return this;
    }

    public SplashAdsBuilder dismissAuto(boolean dismissAuto) {
        isDismissAuto = dismissAuto;
        return this;
    }

    public SplashAdsBuilder fetchTimeout(int fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
        return this;
    }

    public SplashAdsBuilder isOnlyShowPlaceHolder(boolean onlyShowPlaceHolder) {
        isOnlyShowPlaceHolder = onlyShowPlaceHolder;
        return this;
    }

    public SplashAdsBuilder showInContainer(ViewGroup container) {
        this.showContainer = container;
        return this;
    }

    public SplashAdsBuilder splashPlaceHolderLayoutId(int layoutId) {
        this.splashPlaceHolderLayoutId = layoutId;
        return this;
    }
}
