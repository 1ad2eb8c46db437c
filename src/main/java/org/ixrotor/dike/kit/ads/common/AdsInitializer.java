/*
 * Contract for initialization work that takes a context and an app id.
 */
package org.ixrotor.dike.kit.ads.common;

import android.content.Context;

public interface AdsInitializer {

    void init(Context context, String appId);
}
