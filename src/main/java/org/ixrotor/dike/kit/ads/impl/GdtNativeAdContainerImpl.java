/*
 * Creates the SDK's NativeAdContainer once per instance and hands it out as a ViewGroup; native ad
 * data casts it back to the SDK type when binding an ad to views.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.ixrotor.dike.kit.ads.common.RealContainerProvider;

public class GdtNativeAdContainerImpl implements RealContainerProvider{

	private final NativeAdContainer  mRealContainer;
	
	public GdtNativeAdContainerImpl(Context context) {
		mRealContainer = new NativeAdContainer(context);
	}

	@Override
	public ViewGroup getRealContainer() {
		return mRealContainer;
	}

}
