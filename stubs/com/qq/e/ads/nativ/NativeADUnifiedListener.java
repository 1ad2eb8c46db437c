// Stand-in for the ad SDK's unified native ad listener (com.qq.e.ads.nativ.NativeADUnifiedListener). There is no ad service here: only onNoAD is ever called.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
