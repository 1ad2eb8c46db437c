// Stand-in for the ad SDK's ad data (com.qq.e.comm.pi.AdData). There is no ad service here: no ad is ever delivered, so nothing implements it.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
