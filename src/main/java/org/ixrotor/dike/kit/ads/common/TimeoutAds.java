package org.ixrotor.dike.kit.ads.common;

/**
 * the common abstract logic of timeout ad.
 */
public abstract class TimeoutAds extends BaseAds implements StageTimeoutListener {

    /**
     * Ads without a stage have no stage timer, so nothing times out for them.
     */
    @Override
    public void onStageTimeout() {
    }
}
