/*
 * Builder base for ads that need a width, a height and a load count; each setter stores its value
 * without checks and returns this for chaining.
 */
package org.ixrotor.dike.kit.ads.common;

import android.content.Context;

/**
 * builders that need size.
 */
public abstract class SizedAdsBuilder extends AdsBuilder {
    protected int adWidth, adHeight, loadAdCount;
    protected Context context;

    public SizedAdsBuilder(BaseAds baseAds) {
        super(baseAds);
    }

    /**
     * The narrowed return type keeps the chain typed as SizedAdsBuilder, so the width, height and
     * count setters stay available after context().
     */
    @Override
    public SizedAdsBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SizedAdsBuilder adHeight(int height) {
        this.adHeight = height;
        return this;
    }

    public SizedAdsBuilder adWidth(int width) {
        this.adWidth = width;
        return this;
    }

    public SizedAdsBuilder loadAdCount(int loadAdCount) {
        this.loadAdCount = loadAdCount;
        return this;
    }
}
