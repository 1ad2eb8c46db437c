/*
 * Surface that shows ad content with a timeout, receives the loaded ad and can be dismissed.
 */
package org.ixrotor.dike.kit.ads.common;

public interface AdsStage {
    void show(AdsContent content, int timeout);

    void attachAds(AdsBase adsObject);

    void dismiss();
}
