/*
 * Fluent builder that collects an app id, a position id and a context. buildAds asks the subclass
 * for the ad via onBuildAds, then copies the app id and context onto the result.
 */
package org.ixrotor.dike.kit.ads.common;

import android.content.Context;

/**
 * abstract builders.
 *
 */
public abstract class AdsBuilder extends org.ixrotor.dike.kit.ads.common.AdsWrapper {

    protected String appId;

    protected String posId;

    protected Context context;

    public AdsBuilder(org.ixrotor.dike.kit.ads.common.BaseAds ads) {
        super();
        // Stores the passed ad in the inherited ads field, where getAds can read it.
        this.ads = ads;
    }

    public Object build() {
        return buildAds();
    }

    public final org.ixrotor.dike.kit.ads.common.BaseAds buildAds() {
        // A null result from the subclass is returned as is, with no fields copied.
        org.ixrotor.dike.kit.ads.common.BaseAds ads = onBuildAds();
        if (ads != null) {
            ads.appId = appId;
            ads.context = context;
        }
        return ads;
    }

    public AdsBuilder appId(String appId) {
        this.appId = appId;
        return this;
    }

    public AdsBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public abstract org.ixrotor.dike.kit.ads.common.BaseAds onBuildAds();

    public AdsBuilder posId(String posId) {
        this.posId = posId;
        return this;
    }
}
