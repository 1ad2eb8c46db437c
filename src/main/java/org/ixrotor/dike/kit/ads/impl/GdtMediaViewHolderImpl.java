/*
 * Creates the SDK's MediaView for a context and exposes it as a plain View, so video ads can be
 * bound into it through the MediaViewHolder interface.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.nativ.MediaView;

import org.ixrotor.dike.kit.ads.common.MediaViewHolder;

public class GdtMediaViewHolderImpl implements MediaViewHolder{
	
	private final MediaView mMediaView;
	public GdtMediaViewHolderImpl(Context context) {
		mMediaView = new MediaView(context);
	}

	@Override
	public View getMediaView() {
		return mMediaView;
	}

}
