package org.ixrotor.dike.kit.ads.common;

/**
 * video ads observer.
 *
 *
 */
public interface VideoAdsObserver {}
