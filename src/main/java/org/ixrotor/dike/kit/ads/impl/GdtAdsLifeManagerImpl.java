/*
 * Initializes the ad SDK in two steps: initWithoutStart registers the context and app id, then
 * start brings the SDK up and reports success or failure to an anonymous listener.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;

import org.ixrotor.dike.kit.ads.common.AdsInitializer;

public class GdtAdsLifeManagerImpl implements AdsInitializer  {

	@Override
	public void init(Context context, String app_id) {
		
		GDTAdSdk.initWithoutStart(context, app_id);

		GDTAdSdk.start(new GDTAdSdk.OnStartListener() {

			@Override
			public void onStartSuccess() {
				// 初始化完成，可以开始请求广告
			}

			@Override
			public void onStartFailed(Exception e) {
				// 初始化失败，无法请求广告
				e.toString();
			}
		});
	}

	public void destroy() {
		
	}

}
