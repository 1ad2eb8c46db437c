package org.ixrotor.dike.kit.ads.common;

/**
 * abstract ad size.provide two kinds of usual human usage patterns.
 */
public abstract class AdSize extends BaseAds {

    /**
     * Sentinel values for width and height.
     */
    public static final int AD_WIDTH_FULL = 1;

    public static final int AD_HEIGHT_AUTO = 2;
}
