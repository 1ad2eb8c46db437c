/*
 * Loads unified native ads and turns them into banner entries for a fragment's carousel. The
 * builder stores the ad count and list observer and creates the NativeUnifiedAD. onLoad requests
 * data, and onADLoaded wraps each returned item, keeps the list and rewrites the fragment's banner
 * adapter with one ad per banner. onPause, onResume and onDestroy walk over that kept list. Each
 * wrapper binds its ad to a real container and media view supplied through the NativeAd interface.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melsabex.android.app.aifm.entities.Banner;
import com.melsabex.android.app.aifm.ui.fragments.FindFragment;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.ixrotor.dike.kit.ads.common.ListAdsBuilder;
import org.ixrotor.dike.kit.ads.common.ListAdsObserver;
import org.ixrotor.dike.kit.ads.common.MediaViewHolder;
import org.ixrotor.dike.kit.ads.common.NativeAd;
import org.ixrotor.dike.kit.ads.common.RealContainerProvider;
import org.ixrotor.dike.kit.ads.common.TimeoutAds;

import observers.AdsObserver;

public class GdtNativeUnifiedAdsImpl extends TimeoutAds implements NativeADUnifiedListener{

	/**
	 * Wrapped results of the latest load; null before the first load and after onDestroy.
	 */
	private List<GdtNativeUnifiedAdsDataImpl>	adsDataList;
	private NativeUnifiedAD		mRealNativeAd;
	private int loadAdCount;
	private ListAdsObserver observer;

	@Override
	public GdtNativeUnifiedADBuilder onCreateBuilder() {
		return new GdtNativeUnifiedADBuilder(this);
	}

	
	/**
	 * Video options shared by every media view the data wrappers bind; the autoplay policy value
	 * is passed to the SDK as is.
	 */
	public static VideoOption getVideoOption() {
		VideoOption.Builder builder = new VideoOption.Builder();
		builder.setAutoPlayPolicy(2);
		builder.setAutoPlayMuted(true); // 自动播放时为静音
		builder.setDetailPageMuted(false); // 用户点击进详情页后声音是否开启
		return builder.build();
	}

	/**
	 * 在一次请求中返回多个广告并渲染时的回调
	 * 
	 * @param adDataList
	 */
	@Override
	public void onADLoaded(List<NativeUnifiedADData> adDataList) {
		// Results are dropped when no observer is set or the list is null or empty, which leaves
		// earlier banners untouched.
		if(observer != null && adDataList != null && adDataList.size() > 0) {
			ArrayList<GdtNativeUnifiedAdsDataImpl> datas = new ArrayList<GdtNativeUnifiedAdsDataImpl>();
			for(NativeUnifiedADData data: adDataList) {
				//真实的广告类
				datas.add(new GdtNativeUnifiedAdsDataImpl(data));
			}
			
			// The new list becomes the one pause, resume and destroy iterate over. The observer
			// must be an AdsObserver whose target is a FindFragment, or the cast on the next line
			// throws ClassCastException.
			adsDataList = datas;
			
			// 用广告数据替换轮播图列表
			FindFragment fragment = (FindFragment) ((AdsObserver) observer).target;
			if (!datas.isEmpty()) {
				fragment.bannerAdapter.getBanners().clear();
			}
			// Each ad becomes a banner of view type 1 that holds the ad data; since the list was
			// just cleared, two ads yield exactly two banners.
			for (NativeAd ad : datas) {
				Banner banner = new Banner();
				banner.setAdsData(ad);
				banner.setViewType(1);
				fragment.bannerAdapter.getBanners().add(banner);
			}
			// Redraws the carousel once, after all banners are added.
			fragment.bannerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 广告加载失败的回调
	 * 
	 * @param adError
	 */
	@Override
	public void onNoAD(AdError adError) {
		adError.toString();
	}

	@Override
	public void onDestroy() {
		// Destroys every kept ad and drops the list, so later pause or resume calls find nothing
		// to act on.
		if (adsDataList != null) {
			for (GdtNativeUnifiedAdsDataImpl item : adsDataList) {
				item.mRealAdsData.destroy();
			}
			adsDataList = null;
		}
	}

	@Override
	public void onLoad() {
		// Requires onBuildAds to have run, since mRealNativeAd is only assigned there.
		mRealNativeAd.loadData(loadAdCount);
	}

	@Override
	public void onResume() {
		// Nothing happens before the first successful load.
		if(adsDataList != null) {
			for (GdtNativeUnifiedAdsDataImpl item : adsDataList) {
				NativeUnifiedADData data = item.mRealAdsData;
				data.resume();//恢复广告
				if(item.mRealAdsData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
					item.pauseVideo();
				}
			}
		}
	}

	@Override
	public void onPause() {
		if(adsDataList != null) {
			for (GdtNativeUnifiedAdsDataImpl item : adsDataList) {
				// Only video ads are paused; other ad types have no playback to stop.
				if(item.mRealAdsData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
					item.pauseVideo();
				}
			}
		}
	}

	@Override
	public void onShowIn(ViewGroup group) {
		
	}

	public static class GdtNativeUnifiedADBuilder extends ListAdsBuilder{
	    
		public GdtNativeUnifiedADBuilder(GdtNativeUnifiedAdsImpl adsImpl) {
			super(adsImpl);
		}

		@Override
		public GdtNativeUnifiedAdsImpl onBuildAds() {
			// Copies the count and observer from the builder and creates the SDK loader with this
			// instance as its listener, so results arrive in onADLoaded.
			GdtNativeUnifiedAdsImpl ads = (GdtNativeUnifiedAdsImpl)  getAds();
			ads.loadAdCount = loadAdCount;
			ads.observer = observer;
			ads.mRealNativeAd = new NativeUnifiedAD(context, posId, ads);
			/* VAST START */
			ads.mRealNativeAd.setVastClassName("com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");
			
			return ads;
		}
	}
	
	/**
	 * Adapts one NativeUnifiedADData to the NativeAd interface; the outer class reaches the
	 * wrapped data directly for resume, pause and destroy.
	 */
	public static class GdtNativeUnifiedAdsDataImpl implements NativeAd{

		public static final int VIDEO_STATE_INIT = 1;
		public static final int VIDEO_STATE_PLAY = 2;
		public static final int VIDEO_STATE_PAUSE = 3;
		public static final int VIDEO_STATE_LOADED = 4;

		private final NativeUnifiedADData mRealAdsData;
		private int mVideoState;

		public GdtNativeUnifiedAdsDataImpl(NativeUnifiedADData adsData) {
			this.mRealAdsData = adsData;
		}

		public void startVideo() {
			mRealAdsData.startVideo();
		}

		public void pauseVideo() {
			mRealAdsData.pauseVideo();
		}

		public int getVideoDuration() {
			return mRealAdsData.getVideoDuration();
		}

		public int getVideoState() {
			return mVideoState;
		}

		@Override
		public void bindAdToView(Context context, RealContainerProvider containerProvider, FrameLayout.LayoutParams params, List<View> clickableViews) {
			// The provider must supply the SDK's NativeAdContainer, such as
			// GdtNativeAdContainerImpl, because its container is cast to that type.
			mRealAdsData.bindAdToView(context, (NativeAdContainer) containerProvider.getRealContainer(), params, clickableViews);
		}

		@Override
		public void bindMediaView(MediaViewHolder mediaViewHolder) {
			// The holder must supply an SDK MediaView, such as GdtMediaViewHolderImpl. Playback
			// follows the shared getVideoOption settings, and the media callbacks take no action.
			mRealAdsData.bindMediaView((MediaView)mediaViewHolder.getMediaView(), GdtNativeUnifiedAdsImpl.getVideoOption(),
					new NativeADMediaListener() {
				@Override
				public void onVideoInit() {
				}

				@Override
				public void onVideoLoading() {
				}

				@Override
				public void onVideoReady() {
					
				}

				@Override
				public void onVideoLoaded(int duration) {
				}

				@Override
				public void onVideoStart() {
				}

				@Override
				public void onVideoPause() {
				}

				@Override
				public void onVideoResume() {
				}

				@Override
				public void onVideoCompleted() {
				}

				@Override
				public void onVideoClicked() {

				}

				@Override
				public void onVideoError(AdError error) {
				}

				@Override
				public void onVideoStop() {
					
				}
			});
		}
		
		@Override
		public boolean isNativeVideo() {
			return mRealAdsData.getAdPatternType() == AdPatternType.NATIVE_VIDEO;
		}
		
		@Override
		public String getImgUrl() {
			return mRealAdsData.getImgUrl();
		}
	}
}
