/*
 * Wraps one SDK banner view behind the shared timeout ad API. The builder copies the position id,
 * refresh interval and a weak activity reference into the instance. onLoadAndShowIn then creates
 * the banner view, attaches it to a container and loads it. onShowIn moves an existing view to
 * another container, and onLoad reloads it in place. The listener callbacks receive banner events
 * but take no action.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

import app.digest.DensityUtils;

import org.ixrotor.dike.kit.ads.common.ActivityAdsBuilder;
import org.ixrotor.dike.kit.ads.common.TimeoutAds;

public class GdtBannerAdsImpl extends TimeoutAds implements UnifiedBannerADListener{

	private UnifiedBannerView mRealBannerAds;
	private String posId;
	private int refreshInterval;
	/**
	 * Held weakly so the banner does not keep the activity alive; once the activity is collected,
	 * layout falls back to default sizing.
	 */
	private WeakReference<Activity> contextRef;
	
	@Override
	public ActivityAdsBuilder onCreateBuilder() {
		return new GdtBannerAdsBuilderImpl(this);
	}

	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		Activity context = contextRef.get();
		if(context != null){
		    int adWidth = DensityUtils.getScreenSize( context.getApplication()).width;
			// Full screen width with a 6.4:1 aspect, so a 1080 px wide screen gives a height of
			// round(1080 / 6.4) = round(168.75) = 169.
			return new FrameLayout.LayoutParams(adWidth , Math.round(adWidth / 6.4f));
		}
		
		// Reached when the activity has been collected: fill the parent's width and let the banner
		// pick its own height.
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	}

	public static class GdtBannerAdsBuilderImpl extends ActivityAdsBuilder {

		public GdtBannerAdsBuilderImpl(GdtBannerAdsImpl ads) {
			super(ads);
		}

		@Override
		public GdtBannerAdsImpl onBuildAds() {
			GdtBannerAdsImpl ads = (GdtBannerAdsImpl)getAds();
			ads.posId = posId;
			ads.refreshInterval = refreshInterval;
			ads.contextRef = activityRef;
			return ads;
		}
	}

	/**
	 * 广告曝光回调
	 */
	@Override
	public void onADExposure() {

	}

	/**
	 * 广告点击回调
	 */
	@Override
	public void onADClicked() {

	}

	/**
	 * 广告关闭回调
	 */
	@Override
	public void onADClosed() {

	}

	/**
	 * 广告成功加载后回调
	 */
	@Override
	public void onADReceive() {

	}

	/**
	 * 广告填充失败回调
	 * 
	 * @param adError
	 */
	@Override
	public void onNoAD(AdError adError) {
		if (null != adError) {
			new StringBuilder().append(adError.getErrorMsg()).append(":").append(adError.getErrorCode());
		}
		
	}

	/**
	 * 应用进入后台回调
	 */
	@Override
	public void onADLeftApplication() {

	}

	@Override
	public void onDestroy() {
		if (null != mRealBannerAds) {
			mRealBannerAds.destroy();
		}
	}

	@Override
	public void onLoad() {
		// Does nothing until onLoadAndShowIn has created the banner view.
		if (null != mRealBannerAds) {
			mRealBannerAds.loadAD();
		}
	}

	@Override
	public void onLoadAndShowIn(ViewGroup group) {
		// Each call replaces the previous banner: the old one is removed from its parent and destroyed
		// before a new one is created.
		if (mRealBannerAds != null) {
			if (mRealBannerAds.getParent() instanceof ViewGroup) {
				((ViewGroup) mRealBannerAds.getParent()).removeView(mRealBannerAds);
			}
			mRealBannerAds.destroy();
		}
		
		mRealBannerAds = new UnifiedBannerView(contextRef.get(), posId, this);
		// Applies the builder's refresh interval before the first load request.
		mRealBannerAds.setRefresh(refreshInterval);
		group.addView(mRealBannerAds, getUnifiedBannerLayoutParams());
			mRealBannerAds.loadAD();
		
	}

	@Override
	public void onShowIn(ViewGroup group) {
		if (mRealBannerAds != null) {
			// A view can have only one parent, so it is detached first; addView on a
			// still-attached view would throw.
			if (ViewGroup.class.isInstance(mRealBannerAds.getParent())) {
				ViewGroup parent = (ViewGroup) mRealBannerAds.getParent();
				parent.removeView(mRealBannerAds);
			}
			group.addView(mRealBannerAds, getUnifiedBannerLayoutParams());
		}
	}
}
