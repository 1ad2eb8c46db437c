/*
 * An adapter that keeps one delegate object and implements many callback interfaces, each of which
 * casts that delegate to the type it needs. Glide transitions fade in with an AlphaAnimation
 * delegate, RxJava steps use a fragment or account manager, video player callbacks update a
 * DVideoView's state and controller, and the header methods treat a List as alternating name/value
 * pairs. The singleton from getInstance holds a HashMap that RemoteConfigs uses as its value
 * cache. Each instance must be built with the delegate its callbacks expect, or the cast throws
 * ClassCastException.
 */
package com.melsabex.android.app.framework.base.assistant.configs;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;


import app.core.BaseApplication;

import cloud.CloudDriver;
import cloud.UserAccount;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.entities.Banner;
import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;
import com.melsabex.android.app.aifm.ui.fragments.files.local.AResSimpleListDisplayBaseFragment;
import com.melsabex.android.app.aifm.ui.fragments.mine.MineFragment;
import com.melsabex.android.app.framework.base.ui.dialog.SiteSelectItem;
import com.melsabex.android.app.framework.base.ui.dialog.SiteSelectListener;
import com.youth.banner.listener.OnBannerListener;




import app.flow.Continuation;
import app.flow.Listener;



import java.io.EOFException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;



import ui.mediacontrol.MediaControllerContract;
import ui.mediacontrol.MediaControllerOverlay;
import mediacontrol.RenderView;

import app.model.UpdateInfo;
import app.update.Triple;

import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;


import okhttp3.Headers;

import app.util.CommonUtils;

import player.OnErrorListener;
import player.OnInfoListener;
import player.OnPreparedListener;
import player.OnVideoSizeChangedListener;
import player.VideoPlayer;



import videoview.ErrorDialogClickListener;

import com.bumptech.glide.request.transition.Transition;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ComponentHolder implements Consumer, OnBannerListener,
        Function, Transition, Listener, OnVideoSizeChangedListener,
        OnPreparedListener, OnErrorListener, OnInfoListener, SiteSelectListener
{

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile ComponentHolder instance;

    /**
     * Holds a map, a header list, an animation, or any object passed to the Object constructor;
     * each method casts it to its own expected type.
     */
    public Object delegate;

    /**
     * Type 17 gets a list presized to 20, and every other value gets a HashMap.
     */
    public ComponentHolder(int type) {
        // getInstance passes 0, so the singleton gets the map that RemoteConfigs caches into.
        if (type != 17) {
            this.delegate = new HashMap<String, Object>();
            return;
        }
        // The list backs addHeader, removeHeader and setHeader as name, value, name, value and so
        // on.
        this.delegate = new ArrayList<>(20);
    }

    public static ComponentHolder getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ComponentHolder.class) {
                if (instance == null) {
                    instance = new ComponentHolder(0);
                }
            }
        }
        return instance;
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        Banner banner = (Banner) data;
    }

    @Override
    public boolean transition(Object resource, Transition.ViewAdapter target) {
        // Glide calls this when the resource is ready: the drawable is set first and the view then
        // fades from alpha 0 to 1. Returning true tells Glide the transition has set the resource
        // itself.
        Drawable drawable = (Drawable) resource;
        View targetView = target.getView();
        target.setDrawable(drawable);
        if (targetView != null) {
            // Clearing first stops a fade still running from an earlier load, so the shared
            // animation restarts from transparent.
            targetView.clearAnimation();
            targetView.startAnimation((AlphaAnimation) delegate);
        }
        return true;
    }

    @Override
    public Object apply(Object o) {
        String curPath = (String) o;
        // Maps a path string to the Boolean result of deleting that file, resolved through the
        // fragment's context; requireContext throws if the fragment is not attached.
        return CommonUtils.getFileHandle(((AResSimpleListDisplayBaseFragment) delegate).requireContext(), curPath).delete();
    }

    @Override
    public void accept(Object o) {
        DBE_YunPanAccount account = (DBE_YunPanAccount) o;
        AccountManager accountManager = (AccountManager) delegate;
        // Holding the manager's monitor keeps this notification from interleaving with other code
        // synchronized on the same manager.
        synchronized (accountManager) {
            accountManager.notifyUploadStatus(2, null, 1,
                    "add account to db success",
                    account);
        }
    }

    @Override
    public void onPrepared(VideoPlayer go) {
        // Marks the view prepared, notifies the outside listener, enables the controller and
        // records the video size, then decides whether to start now or wait for the surface.
        DVideoView dVideoView = (DVideoView) delegate;
        long now = System.currentTimeMillis();
        DVideoView region2 = dVideoView;
        region2.currentState = 2;
        OnPreparedListener outPreparedListener = region2.outPreparedListener;
        if (outPreparedListener != null) {
            outPreparedListener.onPrepared(region2.player);
        }
        MediaControllerContract mediaController = region2.mediaController;
        if (mediaController != null) {
            ((MediaControllerOverlay)mediaController).setEnabled(true);
        }
        region2.videoWidth = go.getVideoWidth();
        region2.videoHeight = go.getVideoHeight();
        int seekToPosition = region2.seekWhenPrepared; /* support resume at same position */
        // Zero means no resume position is pending, so no seek is issued.
        if (seekToPosition != 0) {
            region2.seekTo(seekToPosition);
        }
        // With a known size, the render view gets size and aspect ratio first; if it must resize
        // and the surface does not match yet, starting is left to the surface-changed callback.
        if (region2.videoWidth != 0 && region2.videoHeight != 0) {
            RenderView renderView = region2.renderView;
            if (renderView != null) {
                renderView.setVideoSize(region2.videoWidth, region2.videoHeight);
                region2.renderView.setVideoSampleAspectRatio(region2.videoSarNum, region2.videoSarDen);
                if (region2.renderView.shouldWaitForResize() && (region2.surfaceWidth != region2.videoWidth || region2.surfaceHeight != region2.videoHeight)) {
                    return;
                }
            } else {
                // Without a render view there is no surface to play on, so nothing more is done
                // here.
                return;
            }
            // A target state of 3 leads to start(); otherwise a paused video with a seek position
            // or progress keeps its controller shown.
            if (region2.targetState == 3) {
                region2.start();
                // We didn't actually change the size (it was already at the size
                // we need), so we won't get a "surface changed" callback, so
                // start the video here instead of in the callback.
            } else if (!region2.isPlaying() && (seekToPosition != 0 || region2.getCurrentPosition() > 0)) {
                if (region2.mediaController != null) {
                    // Show the media controls when we're paused into a video and make 'em stick.
                    ((MediaControllerOverlay)region2.mediaController).show(0, false);
                }
            }
            return;
        } else if (region2.targetState != 3) {
            return;
        }
        region2.start();
    }

    public void g(int state) {
    }

    @Override
    public boolean onError(int what, int msg) {
        DVideoView dVideoView = (DVideoView) delegate;
        // Setting both current and target state to -1 records the failure before the controller is
        // unlocked and shown.
        dVideoView.currentState = -1;
        dVideoView.targetState = -1;
        MediaControllerContract mediaController = dVideoView.mediaController;
        if (mediaController != null) {
            ((MediaControllerOverlay)mediaController).setLocked(false);
            ((MediaControllerOverlay)mediaController).show(0, false);
        }
        OnErrorListener outErrorListener = dVideoView.outErrorListener;

        // The outside listener gets the first chance; the built-in dialog is considered only if
        // that listener is absent or returns false.
        if (outErrorListener == null || !outErrorListener.onError(what, msg)) {
            /* Otherwise, pop up an error dialog so the user knows that
             * something bad has happened. Only try and pop up the dialog
             * if we're attached to a window. When we're going away and no
             * longer have a window, don't bother showing the user an error.
             */
            if (dVideoView.getWindowToken() != null) {
                dVideoView.appContext.getResources();
                int framework_err = R.string.VideoView_error_text_unknown;

                // Code 200 selects the progressive-playback message; any other code keeps the
                // generic text.
                if (what == 200) {
                    framework_err = R.string.VideoView_error_text_invalid_progressive_playback;
                }
                // Not cancelable, so the dialog only closes through its button, whose listener
                // receives this holder.
                new AlertDialog.Builder(dVideoView.getContext())
                        .setMessage(framework_err)
                        .setPositiveButton(R.string.VideoView_error_button,
                                new ErrorDialogClickListener(this))
                        .setCancelable(false)
                        .show();
            }
            return true;
        }
        return true;
    }

    @Override
    public Object transform(Object paramObj, Continuation continuation) {
        Triple triple = (Triple) paramObj;
        ((UpdateInfo) triple.second).getClass();
        return triple;
    }

    public void k(int position) {
    }

	@Override
	public void onSiteSelected(SiteSelectItem item) {
		// Makes the chosen cloud account the primary one. An item with no data does nothing, and
		// choosing the current primary only refreshes the list.
		UserAccount selected = item.data != null ? (UserAccount)item.data : null;
		if (selected != null) {
			AccountManager accountMgr = AccountManager.getInstance((App)BaseApplication.instance);
			UserAccount primary = accountMgr.getPrimaryAccount();
			if (!primary.equals(selected)) {
				primary.setPrimaryAccount(false);
				selected.setPrimaryAccount(true);
				CloudDriver provider = accountMgr.getProvider(selected.getYunPanType());
				// The provider for the account's cloud type tracks its own primary separately, so
				// its old primary is unflagged before being replaced.
				if (!selected.equals(provider.primaryAccount)) {
					if (provider.primaryAccount != null) {
						provider.primaryAccount.setPrimaryAccount(false);
					}
		
					provider.primaryAccount = selected;
					selected.setPrimaryAccount(true);
				}

				// Both the demoted and the promoted account are saved so that their stored flags
				// agree.
				AccountManager.saveAccount(primary);
				AccountManager.saveAccount(selected);
				accountMgr.primaryAccount = selected;
			}

			// Runs whenever an account was chosen, even one that was already primary.
			MineFragment mine = (MineFragment)delegate;
			mine.refreshAccountItems();
		}
	}

    @Override
    public boolean onInfo(VideoPlayer player, int what, int extra) {
        // The outside listener is told first, but its return value is ignored: this method returns
        // true in every case.
        DVideoView dVideoView = (DVideoView) delegate;
        OnInfoListener outInfoListener = dVideoView.outInfoListener;
        if (outInfoListener != null) {
            outInfoListener.onInfo(player, what, extra);
        }
        switch (what) {
            case 10001:
                // For code 10001, extra carries the rotation, which is stored and passed on to the
                // render view if one exists.
                dVideoView.videoRotation = extra;

                if (dVideoView.renderView != null) {
                    dVideoView.renderView.setVideoRotation(extra);
                }
                break;
            case 10200:
                // For code 10200, extra goes to the play/pause icon and message 2 is posted to the
                // controller's handler.
                MediaControllerContract mediaController = dVideoView.mediaController;
                if (mediaController != null) {
                    ((MediaControllerOverlay)mediaController).updatePlayPauseIcon(extra);
                    ((MediaControllerOverlay)mediaController).handler.sendEmptyMessage(2);
                }
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(VideoPlayer player, int width, int height) {
        DVideoView dVideoView = (DVideoView) delegate;
        // Size and sample aspect ratio are read from the player rather than the width and height
        // arguments.
        dVideoView.videoWidth = player.getVideoWidth();
        dVideoView.videoHeight = player.getVideoHeight();
        dVideoView.videoSarNum = player.getVideoSarNum();
        dVideoView.videoSarDen = player.getVideoSarDen();

        dVideoView = (DVideoView) delegate;
        // Layout is requested only when both dimensions are non-zero; the render view is updated
        // only if it exists.
        if (dVideoView.videoWidth != 0 && dVideoView.videoHeight != 0) {
            if (dVideoView.renderView != null) {
                dVideoView.renderView.setVideoSize(dVideoView.videoWidth, dVideoView.videoHeight);
                dVideoView = (DVideoView) delegate;
                dVideoView.renderView.setVideoSampleAspectRatio(dVideoView.videoSarNum, dVideoView.videoSarDen);
            }
            dVideoView = (DVideoView) delegate;
            dVideoView.requestLayout();
        }
    }

	/**
	 * Appends the name and then the trimmed value, keeping the list in pairs: addHeader("Accept",
	 * " text ") stores "Accept", "text". The value must not be null.
	 */
	public void addHeader(String key, String value) {
		((List)delegate).add(key);
		((List)delegate).add(value.trim());
	}

    public void removeHeader(String key) {
		// Visits even indexes, which hold names. Removing at i twice drops the name and then the
		// value that shifted into i, and i -= 2 cancels the loop step so the next pair, now at i,
		// is checked. Example: [A, 1, a, 2] with key "a" removes A,1, then a,2, leaving an empty
		// list.
		for (int i = 0; i < ((List)delegate).size(); i += 2) {
			if (key.equalsIgnoreCase((String)((List)delegate).get(i))) {
				((List)delegate).remove(i);
				((List)delegate).remove(i);
				i -= 2;
			}
		}
	}

    public void setHeader(String key, String value) {
		// Headers.of throws on a malformed name or value, so a bad pair fails before any existing
		// entry is removed.
		Headers.of(key, value);
		// Removing every entry with this name (ignoring case) before adding leaves exactly one
		// entry for it, at the end of the list.
		removeHeader(key);
		addHeader(key, value);
	}

    /**
     * x == 15 builds a 0-to-1 fade lasting time milliseconds.
     */
    public ComponentHolder(int x, long time) {
        // Built once here and reused by every transition() call on this instance.
        Animation sensitiveMXEXAnim = new AlphaAnimation(0f, 1f);
        sensitiveMXEXAnim.setDuration(time);
        this.delegate = sensitiveMXEXAnim;
    }

    /**
     * Wraps an existing view, fragment or manager; only the callbacks that cast to its type can be
     * used.
     */
    public ComponentHolder (Object o) {
        this.delegate = o;
    }

    public ComponentHolder() {
    }
    
}
