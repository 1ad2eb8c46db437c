/*
 * Called by StageTimer when a stage's timeout fires before an ad is attached.
 */
package org.ixrotor.dike.kit.ads.common;

public interface StageTimeoutListener {
    void onStageTimeout();
}
