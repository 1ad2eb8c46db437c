/*
 * Loads a rewarded video ad and shows it as soon as it has loaded. The builder creates the
 * RewardVideoAD with this instance as its listener. onLoad clears the loaded flag and starts a
 * request, and onADLoad sets the flag and asks for display. onShowIn shows the ad only if it is
 * loaded, not yet shown and still valid; otherwise it falls back to onNoAds.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.view.ViewGroup;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.ixrotor.dike.kit.ads.common.TimeoutAds;
import org.ixrotor.dike.kit.ads.common.VideoAdsBuilder;
import org.ixrotor.dike.kit.ads.common.VideoAdsObserver;

public class GdtRewardVideoADImpl extends TimeoutAds implements RewardVideoADListener{

	private RewardVideoAD mReadVideoAd;
	private VideoAdsObserver observer;
	/**
	 * Reset by every onLoad and set by onADLoad, so a show request only succeeds after the current
	 * request has finished loading.
	 */
	private boolean isAdLoaded = false;

	@Override
	public GdtRewardVideoADBuilderImpl onCreateBuilder() {
		return new GdtRewardVideoADBuilderImpl(this);
	}

	public static class GdtRewardVideoADBuilderImpl extends VideoAdsBuilder {

		public GdtRewardVideoADBuilderImpl(GdtRewardVideoADImpl ads) {
			super(ads);
		}

		@Override
		public GdtRewardVideoADImpl onBuildAds() {
			GdtRewardVideoADImpl ads = (GdtRewardVideoADImpl)getAds();
			// The last argument is the inverse of the builder's isMute flag.
			ads.mReadVideoAd = new RewardVideoAD(context, posId, ads, !isMute);
			return ads;
		}
	}

	private void onNoAds(String reason) {

	}

	/**
	 * 广告加载成功，可在此回调后立即进行广告展示
	 */
	@Override
	public void onADLoad() {
		isAdLoaded = true;
		// Display is requested with no container, and onShowIn does not use one.
		showIn(null);
	}

	@Override
	public void onVideoCached() {

	}

	/**
	 * 视频播放页曝光回调
	 */
	@Override
	public void onADShow() {
	}

	/**
	 * 视频播放页关闭回调
	 */
	@Override
	public void onADClose() {
	}

	/**
	 * 激励视频广告页面展示回调
	 */
	@Override
	public void onADExpose() {
	}

	/**
	 * 激励视频触发激励（观看视频大于一定时长或者视频播放完毕）
	 * 
	 * @param map
	 *            触发激励的回调
	 */
	@Override
	public void onReward(Map<String, Object> map) {
	}

	/**
	 * 视频素材播放完毕
	 */
	@Override
	public void onVideoComplete() {
	}

	/**
	 * 视频广告点击回调
	 */
	@Override
	public void onADClick() {
	}

	/**
	 * 广告加载失败
	 * 
	 * @param adError
	 *            广告加载失败的错误对象
	 */
	@Override
	public void onError(AdError adError) {
		onNoAds("看视频的人太多了，再试一下～");
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onLoad() {
		isAdLoaded = false;
		mReadVideoAd.loadAD();
	}

	@Override
	public void onShowIn(ViewGroup vg) {
		// Prevents showing before load, showing the same ad twice, or showing an ad the SDK no
		// longer reports as valid.
		if (isAdLoaded && mReadVideoAd != null && !mReadVideoAd.hasShown() && mReadVideoAd.isValid()) {
			mReadVideoAd.showAD();
		} else {
            onNoAds("看视频的人太多了，再试一下～");
		}
	}
}
