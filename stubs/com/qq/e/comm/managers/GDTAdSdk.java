// Stand-in for the ad SDK's init entry (com.qq.e.comm.managers.GDTAdSdk). There is no ad
// service here: start() reports success and every ad request answers "no ad".
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(OnStartListener listener) {
        listener.onStartSuccess();
    }
}
