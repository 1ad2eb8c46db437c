package org.ixrotor.dike.kit.ads.common;

/**
 * the common abstract logic of timeout ad.
 */
public abstract class TimeoutAds extends BaseAds implements StageTimeoutListener {}
