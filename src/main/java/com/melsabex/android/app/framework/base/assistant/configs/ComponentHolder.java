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

import androidx.fragment.app.j1_2;
import androidx.fragment.app.o0_2;
import androidx.fragment.app.w_2;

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

import d2.t_2;

import e1.k_2;
import e1.l0_2;

import f4.m_2;

import ga.l_2;

import h1.z_2;

import h4.d0_2;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import l.i0_2;
import l.j0_2;

import l1.r_2;

import ui.mediacontrol.MediaControllerContract;
import ui.mediacontrol.MediaControllerOverlay;
import mediacontrol.RenderView;

import model.ResourceItem;

import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;

import p.b0_2;
import p.o_2;

import p9.u_2;

import player.OnErrorListener;
import player.OnInfoListener;
import player.OnPreparedListener;
import player.OnVideoSizeChangedListener;
import player.VideoPlayer;

import q.b1_2;
import q.q_2;

import q2.h_2;

import videoview.ErrorDialogClickListener;

import w4.d_2;

/**
 * One holder implements many unrelated callbacks. Each method casts delegate to the type it needs,
 * so a holder must only receive the callbacks that match how it was constructed. Any other call
 * throws ClassCastException.
 */
public class ComponentHolder implements b0_2, b1_2, z4.a, r4.a,
        q8.a, OnBannerListener,
        q8.b_2, d_2, l_2, OnVideoSizeChangedListener,
        k0.a, OnPreparedListener, OnErrorListener, OnInfoListener, SiteSelectListener
{

    public static volatile ComponentHolder instance;

    public Object delegate;

    /**
     * Type 5 picks an SDK-dependent helper, or null below API 23. Type 7 gets z_2(10), type 17
     * gets a list presized to 20, and every other value gets a HashMap.
     */
    public ComponentHolder(int type) {
        if (type != 5) {
            if (type != 7) {
                if (type != 17) {
                    this.delegate = new HashMap<String, Object>();
                    return;
                }
                this.delegate = new ArrayList<>(20);
                return;
            }
            this.delegate = new z_2(10);
            return;
        }
        int sdk = Build.VERSION.SDK_INT;
        this.delegate = sdk >= 35 ? new r_2() : sdk >= 23 ? new l7.e_2() : null;
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a half-built
     * instance. The shared instance uses type 0, so its delegate is the HashMap that RemoteConfigs
     * uses as a cache.
     */
    public static ComponentHolder getInstance() {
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

    /**
     * Expects a delegate holding an AlphaAnimation, built with x == 15. The animation restarts on
     * every image set, and returning true reports the resource as handled.
     */
    @Override
    public boolean a(Object resource, w4.c_2 target) {
        Drawable drawable = (Drawable) resource;
        View targetView = ((v4.c_2) target).a;
        ((i6.e_2) target).l(drawable);
        if (targetView != null) {
            targetView.clearAnimation();
            targetView.startAnimation((AlphaAnimation) delegate);
        }
        return true;
    }

    @Override
    public Object apply(Object o) {
        String curPath = (String) o;
        return z4.d_2.b(((AResSimpleListDisplayBaseFragment) delegate).g(), curPath).k();
    }

    @Override
    public void b(Object o) {
        DBE_YunPanAccount account = (DBE_YunPanAccount) o;
        AccountManager accountManager = (AccountManager) delegate;
        synchronized (accountManager) {
            accountManager.notifyUploadStatus(2, null, 1,
                    "add account to db success",
                    account);
        }
    }

    /**
     * Finds the panel whose menu is the root menu. For a submenu event, the host is notified first
     * and the close is then forced with event set to true.
     */
    @Override
    public void c(o_2 state, boolean event) {
        o_2 rootMenu = state.k();
        boolean isCheckSubMenuEvent = rootMenu != state;
        o_2 item0;
        j0_2 host = (j0_2) delegate;

        item0 = isCheckSubMenuEvent ? rootMenu : state;
        i0_2 panel = null;
        i0_2[] panels = host.M;
        int length = panels != null ? panels.length : 0;
        for (int i2 = 0; i2 < length; i2++) {
            i0_2 candidate = panels[i2];
            if (candidate != null && candidate.h == item0) {
                panel = candidate;
                break;
            }
        }
        if (panel != null) {
            j0_2 host0 = (j0_2) delegate;
            if (isCheckSubMenuEvent) {
                host0.p(panel.a, panel, rootMenu);
                host0 = (j0_2) delegate;
                event = true;
            }
            host0.r(panel, event);
        }
    }

    /**
     * A null transform yields null rather than a wrapped resource.
     */
    @Override
    public d0_2 d(d0_2 transform, m_2 decodeOptions) {
        Resources resources = (Resources) delegate;
        return transform == null ? null :
                new o4.e_2(resources, transform);
    }

    /**
     * Marks the player as prepared (state 2) before notifying the outer listener and enabling the
     * controls.
     */
    @Override
    public void onPrepared(VideoPlayer go) {
        DVideoView dVideoView = (DVideoView) delegate;
        long now = System.currentTimeMillis();
        int[] allStates = DVideoView.ALL_STATES;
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
        if (seekToPosition != 0) {
            region2.seekTo(seekToPosition);
        }
        if (region2.videoWidth != 0 && region2.videoHeight != 0) {
            RenderView renderView = region2.renderView;
            if (renderView != null) {
                renderView.setVideoSize(region2.videoWidth, region2.videoHeight);
                region2.renderView.setVideoSampleAspectRatio(region2.videoSarNum, region2.videoSarDen);
                // The surface is still being resized. Playback starts from the surface-changed
                // callback instead.
                if (region2.renderView.shouldWaitForResize() && (region2.mSurfaceWidth != region2.videoWidth || region2.mSurfaceHeight != region2.videoHeight)) {
                    return;
                }
            } else {
                // No render view means no surface to draw on, so playback is not started here.
                return;
            }
            // Target state 3 means playback was requested.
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

    @Override
    public void f() {
        ((j1_2)delegate).a();
    }

    @Override
    public void g(int state) {
    }

    /**
     * Moves both states to -1 and always returns true, whether or not the outer listener handled
     * the error.
     */
    @Override
    public boolean onError(int what, int msg) {
        DVideoView dVideoView = (DVideoView) delegate;
        dVideoView.currentState = -1;
        dVideoView.targetState = -1;
        MediaControllerContract mediaController = dVideoView.mediaController;
        if (mediaController != null) {
            ((MediaControllerOverlay)mediaController).setLocked(false);
            ((MediaControllerOverlay)mediaController).show(0, false);
        }
        OnErrorListener outErrorListener = dVideoView.outErrorListener;

        if (outErrorListener == null || !outErrorListener.onError(what, msg)) {
            /* Otherwise, pop up an error dialog so the user knows that
             * something bad has happened. Only try and pop up the dialog
             * if we're attached to a window. When we're going away and no
             * longer have a window, don't bother showing the user an error.
             */
            if (dVideoView.getWindowToken() != null) {
                dVideoView.appContext.getResources();
                int framework_err = R.string.VideoView_error_text_unknown;

                // Code 200 gets its own message. Every other code shows the generic text.
                if (what == 200) {
                    framework_err = R.string.VideoView_error_text_invalid_progressive_playback;
                }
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
    public Object i(Object paramObj, ga.d0_2 continuation) {
        da.b_2 triple = (da.b_2) paramObj;
        ((ResourceItem) triple.b).getClass();
        return triple;
    }

    @Override
    public Object j() {
        g0.d_2 system = (g0.d_2) delegate;
        return new h4.l_2((i.a) system.c,
                (n0.d_2) system.d);
    }
    
    @Override
    public void k(int position) {
    }

	/**
	 * Does nothing when the item carries no account. Otherwise it moves the primary flag to the
	 * selected account, both overall and within its provider. It saves both accounts and refreshes
	 * the fragment even if the selection did not change.
	 */
	@Override
	public void onAccountSelected(SiteSelectItem item) {
		UserAccount selected = item.data != null ? (UserAccount)item.data : null;
		if (selected != null) {
			AccountManager accountMgr = AccountManager.getInstance((App)BaseApplication.instance);
			UserAccount primary = accountMgr.getPrimaryAccount();
			if (!primary.equals(selected)) {
				primary.setPrimaryAccount(false);
				selected.setPrimaryAccount(true);
				CloudDriver provider = accountMgr.getProvider(selected.getYunPanType());
				if (!selected.equals(provider.primaryAccount)) {
					if (provider.primaryAccount != null) {
						provider.primaryAccount.setPrimaryAccount(false);
					}
		
					provider.primaryAccount = selected;
					selected.setPrimaryAccount(true);
				}

				AccountManager.saveAccount(primary);
				AccountManager.saveAccount(selected);
				accountMgr.primaryAccount = selected;
			}

			MineFragment mine = (MineFragment)delegate;
			mine.refreshAccountItems();
		}
	}

    @Override
    public boolean onInfo(VideoPlayer player, int what, int extra) {
        DVideoView dVideoView = (DVideoView) delegate;
        OnInfoListener outInfoListener = dVideoView.outInfoListener;
        if (outInfoListener != null) {
            outInfoListener.onInfo(player, what, extra);
        }
        // 10001 carries the rotation in extra. 10200 carries the play/pause state in extra.
        switch (what) {
            case 10001:
                dVideoView.videoRotation = extra;

                if (dVideoView.renderView != null) {
                    dVideoView.renderView.setVideoRotation(extra);
                }
                break;
            case 10200:
                MediaControllerContract mediaController = dVideoView.mediaController;
                if (mediaController != null) {
                    ((MediaControllerOverlay)mediaController).updatePlayPauseIcon(extra);
                    ((MediaControllerOverlay)mediaController).handler.sendEmptyMessage(2);
                }
        }
        return true;
    }

    /**
     * Takes the size and sample aspect ratio from the player itself, not from the width and height
     * arguments. A layout pass is requested only once both dimensions are nonzero.
     */
    @Override
    public void onVideoSizeChanged(VideoPlayer player, int width, int height) {
        DVideoView dVideoView = (DVideoView) delegate;
        dVideoView.videoWidth = player.getVideoWidth();
        dVideoView.videoHeight = player.getVideoHeight();
        dVideoView.videoSarNum = player.getVideoSarNum();
        dVideoView.videoSarDen = player.getVideoSarDen();

        dVideoView = (DVideoView) delegate;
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
	 * The list alternates name and value, so it must always hold an even count. The value is
	 * trimmed and must not be null.
	 */
	public void addHeader(String key, String value) {
		((List)delegate).add(key);
		((List)delegate).add(value.trim());
	}

	@Override
	public boolean p(o_2 state) {
        // Reacts only to the root menu while flag G is set, and skips the window callback once j0
        // is set. Always returns true.
        if (state == state.k() && ((j0_2)delegate).G) {
            Window.Callback wrapped = ((j0_2)delegate).l_3.getCallback();
            if (wrapped != null && !((j0_2)delegate).j0) {
                wrapped.onMenuOpened(108, state);
            }
        }
        return true;
	}

    /**
     * Sends a single certificate set built from every signature of the provider package.
     */
    public q_2 buildFontRequest(ProviderInfo info, PackageManager manager) throws PackageManager.NameNotFoundException {
        String authority = info.authority;
        String packageName = info.packageName;

        Signature[] signatures = ((l7.e_2) delegate).D(manager, packageName);

        List<byte[]> outList = new ArrayList<>();
        for (Signature signature : signatures) {
            outList.add(signature.toByteArray());
        }
        List<List<byte[]>> signatureRequest = Collections.singletonList(outList);
        // The emoji font family name is used as the query.
        return new q_2(authority, packageName,
                "emojicompat-emoji-font", signatureRequest);
    }

    public o0_2 getFragmentManager() {
        return ((w_2)delegate).i;
    }

    public void execPendingTransactions() {
        ((w_2)delegate).i.K();
    }

    /**
     * Reads consecutive 10-byte tag headers from position 0 until EOF or a tag that does not
     * match. Only the first tag is parsed, and later ones are skipped. The input is then reset and
     * advanced past all tags. For example, bodies of 100 and 50 give id3Size = 110 + 60 = 170.
     */
    public l0_2 parseMetadata(t_2 input, k_2 bufferedInput) {
        l0_2 ttmlInfo = null;
        int id3Size = 0;

        while (true) {
            try {
                // Keeps the EOFException catch valid for the compiler.
                if (false) {
                    throw (EOFException) null;
                }
                input.f(0, ((z_2)delegate).a_4, 10);
            } catch (EOFException e) {
                break;
            }

            ((z_2)delegate).L(0);
            // A mismatching tag ends the scan, leaving id3Size covering only the tags already
            // seen.
            int tag = ((z_2)delegate).C();
            if (tag != 4801587) {
                break;
            }

            ((z_2)delegate).M(3);
            int frameSize = ((z_2)delegate).y();
            // The size field excludes the 10-byte header, so the header is added back.
            frameSize += 10;
            if (ttmlInfo == null) {
                byte[] id3Data = new byte[frameSize];
                System.arraycopy(((z_2)delegate).a_4, 0, id3Data, 0, 10);
                input.f(10, id3Data, frameSize - 10);
                l0_2 id31Metadata = (new h_2(bufferedInput)).Q(frameSize, id3Data);
                if (id31Metadata != null) {
                    ttmlInfo = id31Metadata;
                }
            } else {
                input.o(frameSize);
            }

            id3Size += frameSize;
        }

        // Rewinds the peek position before skipping exactly the consumed tag bytes.
        input.h();
        input.o(id3Size);
        return ttmlInfo;
    }

    public void removeHeader(String key) {
		// Steps over name positions only. Matching ignores case.
		for (int i = 0; i < ((List)delegate).size(); i += 2) {
			if (key.equalsIgnoreCase((String)((List)delegate).get(i))) {
				((List)delegate).remove(i);
				((List)delegate).remove(i);
				// After removing a pair, the next pair has shifted into index i, so the loop
				// revisits that index.
				i -= 2;
			}
		}
	}

    /**
     * Validates both arguments first, then replaces every existing entry with one pair at the end
     * of the list.
     */
    public void setHeader(String key, String value) {
		u_2.a(key);
		u_2.b(value, key);
		removeHeader(key);
		addHeader(key, value);
	}

    /**
     * x == 15 builds a 0-to-1 fade lasting time milliseconds. Any other x wraps this holder in
     * j4.g_2.
     */
    public ComponentHolder(int x, long time) {
        if (x != 15) {
            this.delegate = new j4.g_2(this, time);
            return;
        }
        Animation sensitiveMXEXAnim = new AlphaAnimation(0f, 1f);
        sensitiveMXEXAnim.setDuration(time);
        this.delegate = sensitiveMXEXAnim;
    }

    public ComponentHolder(ClipData primaryClipItem, int initPrimaryClipFlags) {
        // API 31 and above use the newer implementation. Older releases fall back to o0.f_2.
        if (Build.VERSION.SDK_INT >= 31) {
            this.delegate = new o0.d_2(primaryClipItem, initPrimaryClipFlags);
            return;
        }
        this.delegate = new o0.f_2(primaryClipItem, initPrimaryClipFlags);
    }

    public ComponentHolder (Object o) {
        this.delegate = o;
    }

    public ComponentHolder() {
    }
    
}
