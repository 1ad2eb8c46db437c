/*
 * Full-screen activity that plays the VideoInfo URL from its intent through a DVideoView, with a
 * MediaControllerOverlay for the controls and a LoadingLayout while buffering. lifecycleState
 * links the lifecycle callbacks: a stop makes onStart reopen the video and mark it paused, and a
 * paused mark makes onResume start it again. Click events from the controller either close the
 * activity or request a new screen orientation based on the current display rotation.
 */
package org.ixrotor.dike.lib.bobo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.melsabex.android.app.aifm.R;

import video.VideoInfo;

import player.OnErrorListener;
import player.OnInfoListener;
import player.OnPreparedListener;
import player.VideoPlayer;

import ui.mediacontrol.ControllerEventCallback;
import ui.mediacontrol.MediaControllerOverlay;

import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;
import org.ixrotor.dike.lib.bobo.ui.view.LoadingLayout;

/**
 * Full-screen player for the video passed in the "video_info" extra.
 */
public class VideoPlayerActivity extends Activity implements OnErrorListener, OnPreparedListener, OnInfoListener, ControllerEventCallback {

	/**
	 * Values of lifecycleState; the initial 0 means that neither a pause nor a stop has happened
	 * yet.
	 */
	private static final int LIFECYCLE_ING_STOP	  = 3;
	private static final int LIFECYCLE_ING_PAUSE  = 2;

	public int lifecycleState;
	public VideoInfo videoInfo;

	public DVideoView videoView;
	public LoadingLayout loadingLayout;
	public MediaControllerOverlay mediaControl;

	@Override public final void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		final VideoInfo vi	= intent.getParcelableExtra("video_info");
		// Without a parcelable info that has a non-empty url, the activity finishes at once. The
		// return keeps the rest of onCreate from running, which leaves videoView null.
		if (vi != null && !TextUtils.isEmpty(vi.url)) {
			videoInfo	= vi;
		} else {
			finish();
			return;
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_video_player);
		loadingLayout = (LoadingLayout) findViewById(R.id.id_loading_layout);

		/* 绑定控件,基础参数设置 */
		videoView = (DVideoView) findViewById(R.id.id_dvv);
		mediaControl = new MediaControllerOverlay(this);
		mediaControl.setEventCallback(this);
		/* hide the bottom right menu and remember its visibility */
		final View rightMenu = mediaControl.findControlView(R.id.bbc_mc_id_bottom_right_menu);
		if (rightMenu != null) {
			rightMenu.setVisibility(View.INVISIBLE);
		}
		// The hidden state is recorded in the controller's visibility map even when the view
		// lookup returned null.
		mediaControl.viewVisibilities.put(R.id.bbc_mc_id_bottom_right_menu, View.INVISIBLE);
		mediaControl.setTitle(videoInfo.title);
		videoView.setMediaController(mediaControl);
		videoView.setOutPreparedListener(this);
		videoView.setOutErrorListener(this);
		videoView.setOutInfoListener(this);

		// setVideoPath already opens the video and starts an async prepare. If the player is still
		// preparing, the start call only records PLAYING as the target state.
		videoView.setVideoPath(videoInfo.url);
		// Playback starts in onCreate; onResume only restarts after a pause or stop, because
		// lifecycleState is still 0 on first resume.
		videoView.start();
	}

	@Override public final void onStart() {
		super.onStart();

		// openVideo releases the old player and creates a new one. Marking the state PAUSE lets
		// the onResume that follows start playback.
		if (LIFECYCLE_ING_STOP == lifecycleState) {
			videoView.openVideo();
			lifecycleState = LIFECYCLE_ING_PAUSE;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (LIFECYCLE_ING_PAUSE == lifecycleState) {
			videoView.start();
		}
	}

	@Override public final void onPause() {
		super.onPause();
		// Every pause pauses the video and marks it so onResume starts it again.
		if (LIFECYCLE_ING_STOP != lifecycleState) {
			videoView.pause();
			lifecycleState = LIFECYCLE_ING_PAUSE;
		}
	}

	@Override public final void onStop() {
		super.onStop();
		// Set after onPause has run, so a later onPause while stopped leaves the state alone and
		// onStart knows to reopen.
		lifecycleState = LIFECYCLE_ING_STOP;
	}

	@Override public final void onDestroy() {
		// videoView is still null when onCreate finished early because the url was missing.
		if (videoView != null) {
			videoView.stopPlayback();
			videoView.release(true);
		}

		super.onDestroy();
	}

	@Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override public final void onPrepared(VideoPlayer control) {
	}

	@Override public final boolean onError(int what, int extra) {
		return true;
	}

	/**
	 * Buffering start shows the loading layout with its loading text; rendering start, buffering
	 * end and info code 10002 hide it. Every path returns false.
	 */
	@Override public final boolean onInfo(VideoPlayer control, int what, int extra) {
		boolean ret = false;
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			ret = false;
			loadingLayout.messageView.setText(loadingLayout.loadingText);
			loadingLayout.setVisibility(View.VISIBLE);
			break;

		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
		case 10002:
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			loadingLayout.setVisibility(View.GONE);
			ret = false;
			break;
		default:
		}

		return ret;
	}

	@Override
	public final void onEvent(int event, View view) {
		// Only event 1 is handled, and the id of the given view decides what happens.
		if (1 == event) {
			final int viewId = view.getId();
			// 后退/顶部的返回键
			if (R.id.bbc_mc_id_top_back_view == viewId)
			{
				finish();
				return;
			}

			// 屏幕旋转按钮
			if (R.id.bbc_mc_id_right_screen_rotate_view == viewId)
			{
				final Display display = getWindowManager().getDefaultDisplay();
				final int degrees = display.getRotation();
				// Maps the current display rotation to the next orientation request. For example,
				// ROTATION_0 (0) gives LANDSCAPE and ROTATION_90 (1) gives REVERSE_PORTRAIT.
				// ROTATION_270 (3) returns the choice to the system with UNSPECIFIED, and
				// MIN_VALUE marks any other value.
				final int scree = 0 == degrees ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
					( 1 == degrees ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT :
					( 2 == degrees ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE :
					( 3 == degrees ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED :
					Integer.MIN_VALUE )));
				// 未知的旋转角度时不改变方向
				if (Integer.MIN_VALUE != scree)
				{
					setRequestedOrientation(scree);
				}
				return;
			}
		}
	}
}
