/*
 * Builder base for list ads that adds a load count and a ListAdsObserver; each setter stores its
 * value and returns this.
 */
package org.ixrotor.dike.kit.ads.common;

import android.content.Context;

/**
 * common part of listed ad builder.
 */
public abstract class ListAdsBuilder extends AdsBuilder {

    protected Context context;

    protected int loadAdCount;

    protected ListAdsObserver observer;

    public ListAdsBuilder(BaseAds baseAds) {
        super(baseAds);
    }

    /**
     * The covariant return keeps a chain typed as ListAdsBuilder, so the list-specific setters
     * stay reachable after context().
     */
    @Override
    public ListAdsBuilder context(Context context) {

        this.context = context;
        return this;
    }

    public ListAdsBuilder loadAdCount(int loadAdCount) {
        this.loadAdCount = loadAdCount;
        return this;
    }

    public ListAdsBuilder observer(ListAdsObserver observer) {
        this.observer = observer;
        return this;
    }
}
