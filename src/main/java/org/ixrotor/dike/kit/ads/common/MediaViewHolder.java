/*
 * Gives access to the view that an ad's media is bound into.
 */
package org.ixrotor.dike.kit.ads.common;

import android.view.View;

public interface MediaViewHolder {
    View getMediaView();
}
