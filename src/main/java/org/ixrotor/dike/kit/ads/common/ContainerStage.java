/*
 * Stage that shows ads inside an existing view group. show only schedules the timeout, and
 * attachAds marks the stage finished and shows the ad in the container.
 */
package org.ixrotor.dike.kit.ads.common;

import android.view.ViewGroup;

public final class ContainerStage extends StageTimer {

    public final ViewGroup container;

    public ContainerStage(ViewGroup container) {
        this.container = container;
    }

    @Override
    public final void show(AdsContent content, int duration) {
        MAIN_HANDLER.postDelayed(this, duration);
    }

    @Override
    public final void attachAds(AdsBase ads) {
        if (ads != null) {
            // Once finished is set, a timeout that fires later notifies no one.
            finished = true;
        }

        if (ads != null) {
            ads.showIn(container);
        }
    }

    @Override
    public final void dismiss() {}
}
