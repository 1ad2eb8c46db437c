/*
 * Builder base that adds a weakly held activity and a refresh interval to AdsBuilder; each setter
 * returns this for chaining.
 */
package org.ixrotor.dike.kit.ads.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * builders that need activity.
 *
 *
 */
public abstract class ActivityAdsBuilder extends AdsBuilder {
    protected WeakReference<Activity> activityRef;
    protected int refreshInterval;

    public ActivityAdsBuilder(BaseAds baseAds) {
        super(baseAds);
    }

    public ActivityAdsBuilder activity(Activity activity) {
        // The weak reference lets the activity be collected while the builder lives, so readers
        // must handle get() returning null.
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    public ActivityAdsBuilder refreshInterval(int interval) {
        this.refreshInterval = interval;
        return this;
    }
}
