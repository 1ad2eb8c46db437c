/*
 * Loads express-style native ads from the SDK and shows the first returned ad inside a container
 * set by the builder. The builder creates the NativeExpressAD with converted sizes and video
 * options, and stores the ad count and container. onLoad starts a request, and the SDK answers
 * through onADLoaded, which replaces whatever the container held. Video ads get a lazily created
 * media listener and a preload request. Closing an ad empties and hides the container, and
 * onDestroy releases the current view.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

import org.ixrotor.dike.kit.ads.common.AdSize;
import org.ixrotor.dike.kit.ads.common.SizedAdsBuilder;

// 信息流样式广告
public class GdtNativeAdsImpl extends AdSize implements NativeExpressAD.NativeExpressADListener{

	private static final String TAG = "NativeAds";

	private NativeExpressAD mRealNativeAd;
	private NativeExpressMediaListener mMediaListener;
	private ViewGroup mAdsContainer;
	private int loadAdCount;
	/**
	 * When true, adding and rendering a video ad is left to onVideoCached instead of onADLoaded;
	 * onADLoaded clears it for non-video ads.
	 */
	private boolean isPreloadVideo;

	/**
	 * Current ad view, shared by onADLoaded, the media listener and onDestroy; the previous view
	 * is destroyed before it is replaced.
	 */
	private volatile NativeExpressADView mNativeExpressADView;
	
	@Override
	public SizedAdsBuilder onCreateBuilder() {
		return new GdtNativeAdsBuilderImpl(this);
	}

	public static class GdtNativeAdsBuilderImpl extends SizedAdsBuilder {

		public GdtNativeAdsBuilderImpl(GdtNativeAdsImpl adsImpl) {
			super(adsImpl);
		}

		@Override
		public GdtNativeAdsImpl onBuildAds() {
			GdtNativeAdsImpl ads = (GdtNativeAdsImpl) getAds();
			// Width and height pass through convertDimen, so builder values 1 and 2 become SDK
			// size constants.
			ads.mRealNativeAd = new NativeExpressAD(context, new ADSize(convertDimen(adWidth), convertDimen(adHeight)), posId, ads);
			ads.mRealNativeAd.setVideoOption(getVideoOption());
			ads.loadAdCount = loadAdCount;
			ads.mAdsContainer = adsContainer;

			return ads;
		}
		
		/**
		 * Maps 2 to ADSize.AUTO_HEIGHT and 1 to ADSize.FULL_WIDTH; any other number passes through
		 * unchanged, so a width of 300 stays 300.
		 */
		private int convertDimen(int adSize) {
			if (2 == adSize) {
				return ADSize.AUTO_HEIGHT;
			} else if(1 == adSize ) {
				return ADSize.FULL_WIDTH;
			} else {
				return adSize;
			}
		}

		public static VideoOption getVideoOption() {
			VideoOption.Builder builder = new VideoOption.Builder();
			builder.setAutoPlayPolicy(0);// WIFI环境下可以自动播放视频
			builder.setAutoPlayMuted(true); // 自动播放时为静音
			builder.setDetailPageMuted(false); // 用户点击进详情页后声音是否开启
			return builder.build();
		}
	}

	/**
	 * Creates one listener on first use and reuses it for every later video ad.
	 */
	private NativeExpressMediaListener getMediaListener() {
		if (mMediaListener == null) {
			mMediaListener = new NativeExpressMediaListenerImpl();
		}
		return mMediaListener;
	}

	public class NativeExpressMediaListenerImpl implements NativeExpressMediaListener {

		@Override
		public void onVideoInit(NativeExpressADView nativeExpressADView) {
		}

		@Override
		public void onVideoLoading(NativeExpressADView nativeExpressADView) {
		}

		@Override
		public void onVideoCached(NativeExpressADView nativeExpressADView) {
			// 视频缓存完成后再添加并渲染广告
			if (isPreloadVideo) {
				// Uses the stored view rather than the callback argument, and skips rendering when
				// no container was set.
				if (null != mNativeExpressADView && null != mAdsContainer) {
					if (mAdsContainer.getChildCount() > 0) {
						mAdsContainer.removeAllViews();
					}

					mAdsContainer.addView(mNativeExpressADView);
					mNativeExpressADView.render();
				}
			}
		}

		@Override
		public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {

		}

		@Override
		public void onVideoStart(NativeExpressADView nativeExpressADView) {
		}

		@Override
		public void onVideoPause(NativeExpressADView nativeExpressADView) {
		}

		@Override
		public void onVideoComplete(NativeExpressADView nativeExpressADView) {
		}

		@Override
		public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

		}

		@Override
		public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
		}

		@Override
		public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
		}

	}

	/**
	 * 广告加载成功回调
	 * 
	 * @param adList
	 */
	@Override
	public void onADLoaded(List<NativeExpressADView> adList) {
		// Releases the previously shown view before the new result takes its place.
		if (null != mNativeExpressADView) {
			mNativeExpressADView.destroy();
		}

		// Without a container there is nowhere to show the ad, so the new list is ignored.
		if(mAdsContainer == null) {
			return;
		}
		// Undoes the GONE set by onADClosed, so an ad loaded after a close is visible again.
		if (mAdsContainer.getVisibility() != View.VISIBLE) {
			mAdsContainer.setVisibility(View.VISIBLE);
		}

		if (mAdsContainer.getChildCount() > 0) {
			mAdsContainer.removeAllViews();
		}

		// Only the first ad of the list is shown; the others are not kept.
		mNativeExpressADView = adList.get(0);
		if (mNativeExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
			mNativeExpressADView.setMediaListener(getMediaListener());
			mNativeExpressADView.preloadVideo();
		} else {
			isPreloadVideo = false;
		}

		// Non-video ads, and video ads when preloading is off, are attached and rendered right
		// away.
		if (!isPreloadVideo) {
			mAdsContainer.addView(mNativeExpressADView);
			mNativeExpressADView.render();
		}
	}

	/**
	 * Formats a video player's state, duration and position as a brace-delimited string, or
	 * returns null when there is no player.
	 */
	private static String getVideoInfo(AdData.VideoPlayer player) {
		if (player != null) {
			return "{state:" + player.getVideoState() + ",duration:" + player.getDuration() + ",position:" + player.getCurrentPosition() + "}";
		}
		return null;
	}

	@Override
	public void onRenderFail(NativeExpressADView adView) {
	}

	@Override
	public void onRenderSuccess(NativeExpressADView adView) {
	}

	@Override
	public void onADExposure(NativeExpressADView adView) {
	}

	@Override
	public void onADClicked(NativeExpressADView adView) {
	}

	@Override
	public void onADClosed(NativeExpressADView adView) {
        // Hides the container only while it still holds a view; onADLoaded makes it visible again
        // on the next load.
        if (mAdsContainer != null &&
				(mAdsContainer.getChildCount() > 0)) {
	        mAdsContainer.removeAllViews();
	        mAdsContainer.setVisibility(View.GONE);
        }
	}

	@Override
	public void onADLeftApplication(NativeExpressADView adView) {
	}

	// 广告加载失败回调
	@Override
	public void onNoAD(AdError adError) {

	}


	@Override
	public void onDestroy() {
		if (mNativeExpressADView != null) {
			mNativeExpressADView.destroy();
		}
	}

	@Override
	public void onLoad() {
		if(mRealNativeAd != null) {
			// Requests loadAdCount ads, and does nothing if the builder never created the SDK
			// object.
			mRealNativeAd.loadAD(loadAdCount);
		}
	}

	@Override
	public void onShowIn(ViewGroup group) {

	}	
}
