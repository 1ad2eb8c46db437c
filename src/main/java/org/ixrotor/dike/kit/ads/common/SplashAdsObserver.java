package org.ixrotor.dike.kit.ads.common;

/**
 * splash ads observer.
 *
 */
public interface SplashAdsObserver {
}
