package org.ixrotor.dike.kit.ads.common;

import android.content.Context;
import android.view.ViewGroup;

/**
 * encapsulate the common part of every concrete ad.
 *
 */
public abstract class BaseAds extends AdsBase {
    /**
     * These fields are filled by AdsBuilder.buildAds after onBuildAds.
     */
    protected String appId;
    protected Context context;

    @Override
    public boolean onInit() {
        return true;
    }

    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onResume() {
        // do nothing
    }

    @Override
    public void onFetchAdsManual() {
        // do nothing
    }

    @Override
    public void onDestroyWithDelay(long delay) {
        // do nothing
    }

    @Override
    public void onLoadAndShowIn(ViewGroup container) {
        // do nothing
    }
}
