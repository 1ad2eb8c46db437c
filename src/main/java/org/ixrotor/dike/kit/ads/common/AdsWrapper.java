/*
 * Holds an ad object and the container it should appear in; showIn only records the container and
 * returns this for chaining.
 */
package org.ixrotor.dike.kit.ads.common;

import android.view.ViewGroup;

public abstract class AdsWrapper {

    protected Object ads;

    protected ViewGroup adsContainer;

    public AdsWrapper() {}

    public Object getAds() {
        return ads;
    }

    public AdsWrapper showIn(ViewGroup container) {
        this.adsContainer = container;
        return this;
    }
}
