package org.ixrotor.dike.kit.ads.common;

/**
 * listed ads observer.
 *
 *
 */
public interface ListAdsObserver {}
