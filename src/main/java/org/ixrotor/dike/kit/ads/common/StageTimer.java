/*
 * Base for stages that post themselves to the main-thread handler as a timeout runnable. run calls
 * notifyTimeout, which tells the listener only while finished is false.
 */
package org.ixrotor.dike.kit.ads.common;

import android.os.Handler;
import android.os.Looper;

public abstract class StageTimer implements AdsStage, Runnable {
    /**
     * Bound to the main looper, so every posted timeout runs on the UI thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public boolean finished = false;
    public StageTimeoutListener listener;

    public void notifyTimeout() {
        if (!finished) {
            if (listener != null) {
                listener.onStageTimeout();
            }
        }
    }

    @Override
    public final void run() {
        notifyTimeout();
    }
}
