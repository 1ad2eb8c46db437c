/*
 * Supplies the view group into which a native ad is bound.
 */
package org.ixrotor.dike.kit.ads.common;

import android.view.ViewGroup;

public interface RealContainerProvider {
    ViewGroup getRealContainer();
}
