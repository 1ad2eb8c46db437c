/*
 * Wraps an SDK splash ad (SplashAD) behind the TimeoutAds lifecycle. The nested builder creates
 * the SplashAD with this object as its listener and picks a stage: a ContainerStage around a
 * caller-supplied container, or a full-screen dialog stage with a placeholder background. onLoad
 * starts a fetch and shows the stage, and when the SDK reports onADLoaded the stage receives this
 * object through attachAds. The stage is closed by onDestroy, by delayed posts of the stage timer,
 * or by the SDK's dismiss and no-ad callbacks when auto-dismiss is on. onBuildAds must run before
 * the lifecycle methods, since they do nothing while the fields it fills are null.
 */
package org.ixrotor.dike.kit.ads.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.melsabex.android.app.aifm.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import compat.CutoutCompat;

import org.ixrotor.dike.kit.ads.common.AdsContent;
import org.ixrotor.dike.kit.ads.common.AdsDialog;
import org.ixrotor.dike.kit.ads.common.AdsStage;
import org.ixrotor.dike.kit.ads.common.ContainerStage;
import org.ixrotor.dike.kit.ads.common.DialogStage;
import org.ixrotor.dike.kit.ads.common.SplashAdsBuilder;
import org.ixrotor.dike.kit.ads.common.SplashAdsObserver;
import org.ixrotor.dike.kit.ads.common.StageTimer;
import org.ixrotor.dike.kit.ads.common.TimeoutAds;

public class GdtSplashAdsImpl extends TimeoutAds implements SplashADListener
{
    private static final String TAG = "GdtSplashAdsImpl";

    /**
     * A ContainerStage or DialogStage set by the builder; it is also cast to StageTimer for
     * posting, so every stage used here must be a StageTimer.
     */
    private AdsStage mAdsStage;
    private SplashAD mRealSplashAD;
    /**
     * Placeholder content for the dialog stage; it stays null when the builder was given a
     * container.
     */
    private AdsContent mAdsBackground;
    /**
     * When true, the SDK's dismiss and no-ad callbacks close the stage themselves.
     */
    private boolean isDismissAuto;
    /**
     * When true, onLoad skips the fetch and shows the stage with a zero timeout.
     */
    private boolean isOnlyShowPlaceHolder;
    private SplashAdsObserver adsObserver;

    /**
     * Called when the stage timer runs out before the ads were fetched.
     *
     * @see TimeoutAds#onStageTimeout()
     */
    @Override
    public void onStageTimeout()
    {
        if (adsObserver != null)
	{
            String.format("onNoAD,errorMsg=%1$s,errorCode=%2$d", "fetch ads timeout", -1);
	}
    }

    @Override
    public SplashAdsBuilder onCreateBuilder()
    {
        // Each call returns a new builder bound to this same instance, which its onBuildAds fills
        // and returns.
        return new SplashAdsBuilderIml(this);
    }

    @Override
    public void onLoad()
    {
        // Placeholder-only mode fetches nothing here, but onFetchAdsManual can still fetch later
        // because it ignores this flag.
        if (mRealSplashAD != null && !this.isOnlyShowPlaceHolder)
	{
            mRealSplashAD.fetchAdOnly();
	}

        if (mAdsStage != null)
	{
            // For example, with isOnlyShowPlaceHolder false this calls show(background, 2000), and
            // with it true it calls show(background, 0).
            mAdsStage.show(mAdsBackground, this.isOnlyShowPlaceHolder ? 0 :
		2000 /* fetch ads timeout */);
	}
    }

    @Override
    public void onShowIn(ViewGroup container)
    {
        if (mRealSplashAD != null)
	{
            mRealSplashAD.showAd(container);
	}
    }

    @Override
    public void onFetchAdsManual()
    {
        // Unlike onLoad, this never calls show on the stage; after the fetch, only the delayed run
        // of the stage timer follows.
        if (mRealSplashAD != null)
	{
            mRealSplashAD.fetchAdOnly();
	}

        if (mAdsStage != null)
	{
            /* run the stage timer after 2 seconds */
            StageTimer.MAIN_HANDLER.postDelayed((StageTimer) mAdsStage, 2 * 1000);
        }
    }

    @Override
    public void onDestroyWithDelay(long delay)
    {
        // This does not dismiss directly: the posted stage timer acts later, and even a delay of 0
        // waits for a later turn of the main loop.
        if (mAdsStage != null)
	{
            /* run the stage timer after the given delay */
            StageTimer.MAIN_HANDLER.postDelayed((StageTimer) mAdsStage, delay);
        }
    }

    @Override
    public void onDestroy()
    {
        // The immediate counterpart of onDestroyWithDelay, closing the stage on the calling
        // thread.
        if (mAdsStage != null)
	{
            mAdsStage.dismiss();
        }
    }

    @Override
    public void onADDismissed()
    {
        // Without auto-dismiss, the stage stays up until onDestroy or a timer run closes it.
        if (mAdsStage != null && isDismissAuto)
	{
            mAdsStage.dismiss();
        }
    }

    @Override
    public void onADLoaded(long expireTimestamp)
    {
        // The SDK calls this after a successful fetchAdOnly, and the stage receives this object.
        // Drawing into a container happens only when onShowIn is called.
        if (mAdsStage != null)
	{
            mAdsStage.attachAds(this);
        }
    }

    @Override
    public void onADExposure()
    {
    }

    @Override
    public void onADClicked()
    {
    }

    @Override
    public void onADPresent()
    {
    }

    @Override
    public void onADTick(long millisUntilFinished)
    {
        /* no-op */
    }

    @Override
    public void onNoAD(AdError error)
    {
        // Applies the same auto-dismiss rule as onADDismissed when the fetch fails.
        if (mAdsStage != null && isDismissAuto)
	{
            mAdsStage.dismiss();
        }

        if (adsObserver != null)
	{
            String.format("onNoAD,errorMsg=%1$s,errorCode=%2$d", error.getErrorMsg(), error.getErrorCode());
        }
    }

    /**
     * Fills the private fields of the GdtSplashAdsImpl given to its constructor; onBuildAds
     * returns that instance and does not create a new one.
     */
    public static class SplashAdsBuilderIml extends SplashAdsBuilder
    {

        public SplashAdsBuilderIml(GdtSplashAdsImpl ads)
        {
            super(ads);
        }

        @Override
        public GdtSplashAdsImpl onBuildAds()
        {
            final GdtSplashAdsImpl ads = (GdtSplashAdsImpl) getAds();

            /* 构建广点通开屏广告 */
            ads.mRealSplashAD = new SplashAD(this.mAttachActivity, this.posId, ads, this.fetchTimeout);

            // A container from the caller takes precedence; the full-screen dialog stage is built
            // only when there is none.
            if (this.showContainer != null)
	    {
                ads.mAdsStage = new ContainerStage(this.showContainer);
            }
	    else
	    {
                final Activity activity = this.mAttachActivity;
                final boolean isDismissAuto = this.isDismissAuto;
                final DialogStage dialogStage = new DialogStage();
                final AdsDialog dialog = new AdsDialog(activity, R.style.SplashDialog);
                final Window window = dialog.getWindow();
                final int SDK_INT = Build.VERSION.SDK_INT;

                // fill the whole real screen
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                final DisplayMetrics metrics = new DisplayMetrics();
                // getRealMetrics includes the system bar areas, so width and height cover the
                // whole physical display rather than the app window.
                wm.getDefaultDisplay().getRealMetrics(metrics);
                final int width = metrics.widthPixels;
                final int height = metrics.heightPixels;

                final WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = width;
                lp.height = height;
                // Cutout mode is applied only from API 28, the first level with display cutout
                // layout params.
                if (SDK_INT >= 28)
		{
                    CutoutCompat.applyCutoutMode(lp);
                }
                window.setAttributes(lp);
                // This replaces the pixel width and height just written into lp with MATCH_PARENT
                // (-1) for both dimensions.
                window.setLayout(-1, -1);

                // drop light status bar and layout stable, then lay out stable and fullscreen
                final int flags = window.getDecorView().getSystemUiVisibility() & ~0x2100;
                window.getDecorView().setSystemUiVisibility(flags | 0x500);
                // setStatusBarColor takes effect only when system bar backgrounds are drawn and
                // the translucent status flag is cleared. With a transparent color, content laid
                // out under the bar shows through.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                dialogStage.dialog = dialog;

                // 默认为一个FrameLayout
                dialogStage.container = new FrameLayout(activity.getApplication());
                dialogStage.container.setBackgroundColor(Color.WHITE);
                dialogStage.dismissOnTimeout = isDismissAuto;
                ads.mAdsStage = dialogStage;

                // Background shown by onLoad's show call. Its layout id is read from the builder
                // on each getContentLayoutId call, so it follows the builder's current
                // splashPlaceHolderLayoutId.
                ads.mAdsBackground = new AdsContent(this.mAttachActivity.getApplication()) {
                    @Override
                    public int getContentLayoutId()
		    {
                        return SplashAdsBuilderIml.this.splashPlaceHolderLayoutId;
                    }
                };
            }

            ((StageTimer) ads.mAdsStage).listener = ads;

            // The builder's settings are copied only after the stage exists; the lifecycle and SDK
            // callbacks read these fields.
            ads.adsObserver = adsObserver;
            ads.isDismissAuto = this.isDismissAuto;
            ads.isOnlyShowPlaceHolder = isOnlyShowPlaceHolder;
            ads.context = this.context;

            return ads;
        }
    }
}
