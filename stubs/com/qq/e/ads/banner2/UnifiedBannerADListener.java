// Stand-in for the ad SDK's banner listener (com.qq.e.ads.banner2.UnifiedBannerADListener). There is no ad service here: only onNoAD is ever called.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
