/*
 * Frame layout that owns one VideoPlayer and one render view. It keeps two states: currentState is
 * what the player has reached, and targetState is what callers last asked for. setVideoURI and
 * setVideoData store the source and call openVideo. When both a URI and a media source are set,
 * openVideo releases any old player, takes audio focus, and builds a new player wired to the
 * listener holders before preparing it asynchronously. start, pause and seekTo act on the player
 * only in a playback state; otherwise they just record the request. setRender swaps between a
 * surface view and a texture view and reapplies the stored video size, aspect ratio and rotation.
 */
package org.ixrotor.dike.lib.bobo.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.player.MediaPlayerWrapper;
import app.player.PlayerEventListener;

import playback.AudioFocusListener;
import playback.RenderCallback;

import player.OnCompletionListener;
import player.OnErrorListener;
import player.OnInfoListener;
import player.OnPreparedListener;
import player.VideoPlayer;

import app.base.BusProvider;
import app.task.ActionAdapter;

import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.framework.base.assistant.configs.ComponentHolder;

import ui.mediacontrol.MediaControllerContract;
import ui.mediacontrol.MediaControllerOverlay;
import mediacontrol.MediaSource;
import mediacontrol.MeasureHelper;
import mediacontrol.RenderView;
import mediacontrol.SurfaceHolderCallback;
import mediacontrol.SurfaceRenderView;
import mediacontrol.TextureRenderCallback;
import mediacontrol.TextureRenderView;

/**
 * Video view that plays a URI through a {@link VideoPlayer} into a surface or texture render view
 * and implements MediaPlayerControl for the attached media controller.
 */
public class DVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
	/**
	 * The constructor takes entry 0 as the fixed aspectRatioMode.
	 */
	public static final int[]	ALL_ASPECT_RATIOS	  = {0, 1, 2, 3, 4, 5};

	/**
	 * There is no state 2. isInPlaybackState accepts every state except ERROR, IDLE and PREPARING,
	 * so PLAYING and PAUSED both count as playback states.
	 */
	private static final int STATE_ERROR	 = -1;
	private static final int STATE_IDLE		 = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PLAYING	 = 3;
	private static final int STATE_PAUSED	 = 4;

	public final AudioFocusListener audioFocusListener;
	public final RenderCallback renderCallback;
	public final AssistantController resetHelper;
	public final BusProvider			 completionListener;

	public final boolean		   canPauseFlag;
	public final boolean		   canSeekBackwardFlag;
	public final boolean		   canSeekForwardFlag;
	public final Context		   appContext;
	public final ComponentHolder sizeChangedListener;
	public final ComponentHolder preparedListener;
	public final ComponentHolder infoListener;
	public final ComponentHolder errorListener;
	public final ActionAdapter	  playbackHelper;

	public Uri				  videoUri;
	public Map			  headers;
	public RenderView		renderView;			// video display view
	public MediaControllerContract mediaController;
	public VideoPlayer 	   player;
	public OnCompletionListener outCompletionListener;
	public OnPreparedListener   outPreparedListener;
	public OnErrorListener 	   outErrorListener;
	public OnInfoListener 	   outInfoListener;

	public  MediaSource mediaSource;
	public  final int   aspectRatioMode;

	public int videoWidth;
	public int videoHeight;
	public int surfaceWidth;
	public int surfaceHeight;
	public int videoSarNum;
	public int videoSarDen;
	public int videoRotation;
	public int bufferPercentage;
	public int seekWhenPrepared;  // recording the seek position while preparing
	/**
	 * openVideo, start, pause and the release methods change currentState. targetState keeps the
	 * caller's last request across release(false) and preparation.
	 */
	public int currentState		= STATE_IDLE;
	public int targetState 		= STATE_IDLE;

	public DVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		appContext = context.getApplicationContext();

		videoWidth  = 0;
		videoHeight = 0;

		aspectRatioMode = ALL_ASPECT_RATIOS[0];
		canPauseFlag	  = true;
		canSeekBackwardFlag = canSeekForwardFlag = true;
		mediaSource = null;
		player = null;

		renderCallback = new RenderCallback(this);
		audioFocusListener = new AudioFocusListener(this);
		sizeChangedListener = new ComponentHolder(this);
		preparedListener = new ComponentHolder(this);
		completionListener = new BusProvider(17, this);
		infoListener = new ComponentHolder(this);
		errorListener = new ComponentHolder(this);
		playbackHelper = new ActionAdapter(19, this);
		resetHelper = new AssistantController(18, this);

		// render candidates: 1 = surface view, 2 = texture view
		final List<Integer> renderViews = new ArrayList<Integer>();
		renderViews.clear();											renderViews.add(1);						renderViews.add(2);
		                                                                if (renderViews.isEmpty()) renderViews.add(1);
		// Because 1 is the first entry, the constructor builds a SurfaceRenderView.
		setRender(renderViews.get(0));

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		currentState = STATE_IDLE;
		targetState  = STATE_IDLE;
	}

	/**
	 * Does nothing until both a player and a controller exist, which is why both
	 * setMediaController and openVideo call it. The controller anchors to the parent view when
	 * there is one. It is enabled only in a playback state, so right after openVideo, while
	 * PREPARING, it is disabled.
	 */
	public final void attachMediaController() {
		if (player == null || mediaController == null) {
			return;
		}

		((MediaControllerOverlay) mediaController).setMediaPlayer(this);

		View anchorView = getParent() instanceof View ? (View) getParent() : this;
		((MediaControllerOverlay) mediaController).setAnchorView(anchorView);

		((MediaControllerOverlay) mediaController).setEnabled(isInPlaybackState());
	}

	public final VideoPlayer createMediaPlayer() {
		MediaPlayerWrapper mediaPlayer = new MediaPlayerWrapper();
		mediaPlayer.context = appContext.getApplicationContext();
		mediaPlayer.listener = new PlayerEventListener(mediaPlayer);
		mediaPlayer.headers = new HashMap<>();
		return mediaPlayer;
	}

	public final boolean isInPlaybackState() {
		return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
	}

	public final void openVideo() {
		// Both a URI and a media source are required; if either is missing, nothing is released or
		// opened.
		if (videoUri == null || mediaSource == null)
		{
			return;
		}

		// Passing false keeps targetState, so a start requested before or during a reopen still
		// stands.
		release(false);
		final AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		// Focus is requested before the player exists; release and stopPlayback give it up again.
		am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		try {
			if (player == null) {
				player = createMediaPlayer();
			}

			// The player reports back through these holders, each built around this view in the
			// constructor.
			player.sizeListener	   = sizeChangedListener;
			player.preparedListener	   = preparedListener;
			player.completionListener = completionListener;
			player.infoListener   = infoListener;
			player.errorListener  = errorListener;

			bufferPercentage = 0;
			videoUri.getScheme();

			player.setDataSource(appContext, videoUri, headers);

			if (player != null) {
				if (mediaSource == null) {
					player.setDisplay(null);
				} else {
					mediaSource.bindPlayer(player);
				}
			}

			player.configure();
			player.applyOptions();

			// we don't set the target state here either, but preserve the
			// target state that was there before.
			final long prepareStart = System.currentTimeMillis();
			// Preparation finishes later through the player's callbacks. Until then the state
			// stays PREPARING, and start, pause and seekTo only record requests.
			player.prepareAsync();

			currentState = STATE_PREPARING;
			attachMediaController();
		} catch (final IOException ex) {
			Objects.toString(videoUri);
			// Both states become ERROR, so isInPlaybackState stays false until the next openVideo.
			// The failure is reported as what=1, extra=0 through the info holder's onError.
			targetState = STATE_ERROR;
			currentState = STATE_ERROR;
			infoListener.onError(1, 0);
		} catch (final IllegalArgumentException ex) {
			Objects.toString(videoUri);
			targetState = STATE_ERROR;
			currentState = STATE_ERROR;
			infoListener.onError(1, 0);
		}
	}

	/**
	 * Passing true also resets targetState to IDLE, as for final teardown; openVideo passes false
	 * to keep it. Audio focus is abandoned only when a player existed.
	 */
	public final void release(boolean cleartargetstate) {
		if (player != null) {
			player.detach();
			player.release();
			player = null;
			currentState = STATE_IDLE;
			if (cleartargetstate) {
				targetState = STATE_IDLE;
			}

			final AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			am.abandonAudioFocus(audioFocusListener);
		}
	}

	/**
	 * Stops the player before releasing it and always clears targetState, so playback resumes
	 * after a later open only if start is called again.
	 */
	public final void stopPlayback() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
			currentState = STATE_IDLE;
			targetState  = STATE_IDLE;

			final AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
			am.abandonAudioFocus(audioFocusListener);
		}
	}

	@Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller sees keys first and consumes those it handles by returning true.
		if (mediaController != null &&((MediaControllerOverlay) mediaController).handleKeyEvent(event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override public final boolean onTouchEvent(MotionEvent ev) {
		// Whenever a gesture detector is available, every touch is consumed here, even one the
		// detector ignores.
		if (null != mediaController
			&& ((MediaControllerOverlay) mediaController).getGestureDetector() != null) {
			((MediaControllerOverlay) mediaController).getGestureDetector().onTouchEvent(ev);
			return true;
		}

		return super.onTouchEvent(ev);
	}

	public void setOutCompletionListener(OnCompletionListener l) {
		outCompletionListener = l;
	}

	public void setOutErrorListener(OnErrorListener l) {
		outErrorListener = l;
	}

	public void setOutInfoListener(OnInfoListener l) {
		outInfoListener = l;
	}

	public void setOutPreparedListener(OnPreparedListener l) {
		outPreparedListener = l;
	}

	public void setMediaController(MediaControllerContract controller) {
		// The old controller is hidden before the swap. attachMediaController binds the new one
		// only if a player exists; otherwise openVideo binds it later.
		if (mediaController != null) {
			((MediaControllerOverlay) mediaController).hide();
		}
		mediaController = controller;
		attachMediaController();
	}

	public void setVideoPath(final String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		// Clears the headers and resets the pending seek to 0 before opening, whereas setVideoData
		// sets both from its arguments.
		videoUri = uri;
		headers  = null;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Sets the URI with the headers every request sends and the position to seek to once
	 * prepared, then opens it.
	 */
	public void setVideoData(Uri uri, Map headers, int seekWhenPrepared) {
		videoUri = uri;
		this.headers = headers;
		this.seekWhenPrepared = seekWhenPrepared;
		openVideo();
		requestLayout();
		invalidate();
	}

	public void setVideoCover(Drawable bg) {

	}

	/**
	 * 0: no render view, 1: surface render view, 2: texture render view.
	 */
	public void setRender(int render) {
		// Each handled case replaces the current render view through setRenderView; any other
		// value leaves the view unchanged.
		switch (render) {
		case 1: {
			SurfaceRenderView renderView = new SurfaceRenderView(getContext());
			renderView.measureHelper = new MeasureHelper(renderView);
			SurfaceHolderCallback callback = new SurfaceHolderCallback();
			callback.renderCallbackMap = new ConcurrentHashMap<>();
			callback.weakSurfaceView = new WeakReference<>(renderView);
			renderView.surfaceCallback = callback;
			renderView.getHolder().addCallback(renderView.surfaceCallback);
			renderView.getHolder().setType(0);
			setRenderView(renderView);
			break;
		}
		case 2: {
			TextureRenderView renderView = new TextureRenderView(getContext());
			renderView.measureHelper = new MeasureHelper(renderView);
			TextureRenderCallback callback = new TextureRenderCallback();
			callback.ownSurfaceTexture = true;
			callback.renderCallbackMap = new ConcurrentHashMap<>();
			callback.weakRenderView = new WeakReference<>(renderView);
			renderView.surfaceCallback = callback;
			renderView.setSurfaceTextureListener(callback);
			// Only the texture path copies an existing player's size and sample aspect ratio here.
			// Both paths then get the stored values in setRenderView.
			if (player != null) {
				renderView.getSurfaceHolder().bindPlayer(player);
				renderView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
				renderView.setVideoSampleAspectRatio(player.getVideoSarNum(), player.getVideoSarDen());
				renderView.setAspectRatio(aspectRatioMode);
			}
			setRenderView(renderView);
			break;
		}
		case 0: {
			setRenderView(null);
			break;
		}
		default:
			String.format(Locale.getDefault(), "invalid render %d\n", render);
		}
	}

	public void setRenderView(RenderView bbcRenderView) {
		if (renderView != null) {
			// The player's display is cleared before the old view is removed, so the player stops
			// targeting that view's surface before it leaves the layout.
			if (player != null) {
				player.setDisplay(null);
			}

			View renderUIView = renderView.getView();
			renderView.removeRenderCallback(renderCallback);
			renderView = null;
			removeView(renderUIView);
		}

		if (bbcRenderView == null) {
			return;
		}

		renderView = bbcRenderView;
		bbcRenderView.setAspectRatio(aspectRatioMode);
		// Stored sizes are applied only when both parts are known; for example, width 1920 with
		// height 0 sets no video size.
		if (videoWidth > 0 && videoHeight > 0) {
			bbcRenderView.setVideoSize(videoWidth, videoHeight);
		}
		if (videoSarNum > 0 && videoSarDen > 0) {
			bbcRenderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
		}

		View view = renderView.getView();
		// The view is centered and sized by its own measurement rather than stretched to fill this
		// frame.
		final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		view.setLayoutParams(lp);
		addView(view);
		renderView.addRenderCallback(renderCallback);
		renderView.setVideoRotation(videoRotation);
	}

	@Override public final void start() {
		// Outside a playback state only targetState changes, recording the request.
		if (isInPlaybackState()) {
			player.start();
			currentState = STATE_PLAYING;

			if (mediaController != null) ((MediaControllerOverlay) mediaController).showDefault();
		}

		targetState = STATE_PLAYING;
	}

	@Override public final void pause() {
		// The player pauses only if it is currently playing, but targetState becomes PAUSED in
		// every case.
		if (isInPlaybackState()) {
			if (player.isPlaying()) {
				player.pause();
				currentState = STATE_PAUSED;
			}
		}
		targetState = STATE_PAUSED;
	}

	@Override public int getDuration() {
		if (isInPlaybackState()) {
			return (int) player.getDuration();
		}
		// Outside a playback state, -1 means no duration is known.
		return -1;
	}

	@Override public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return (int) player.getCurrentPosition();
		}
		return 0;
	}

	@Override public final void seekTo(int msec) {
		// In a playback state the seek runs now, and zeroing msec leaves nothing pending.
		// Otherwise the position is kept, so seekTo(5000) while PREPARING stores 5000 in
		// seekWhenPrepared.
		if (isInPlaybackState()) {
			System.currentTimeMillis();
			player.seekTo(msec);
			msec = 0;
		}

		seekWhenPrepared = msec;
	}

	@Override public final boolean isPlaying() {
		return isInPlaybackState() && player.isPlaying();
	}

	@Override public int getBufferPercentage() {
		// openVideo resets bufferPercentage to 0; with no player this method reports 0 whatever
		// the field holds.
		if (player != null) {
			return bufferPercentage;
		}
		return 0;
	}

	@Override public final boolean canPause() {
		return canPauseFlag;
	}

	@Override public final boolean canSeekBackward() {
		return canSeekBackwardFlag;
	}

	@Override public final boolean canSeekForward() {
		return canSeekForwardFlag;
	}

	@Override public int getAudioSessionId() {
		return 0;
	}

	public String getVideoPath() {
		// Returns an empty string when no URI is set; otherwise it returns only the URI's path,
		// without scheme or query.
		if (videoUri == null)
			return "";

		return videoUri.getPath();
	}

	public Uri getVideoURI() {
		return videoUri;
	}
}
