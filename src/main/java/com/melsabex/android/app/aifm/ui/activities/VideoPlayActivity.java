/*
 * Full-screen player for a local file path or URL passed in by launch. initData checks the input,
 * wires a MediaControllerOverlay and this activity's info and error listeners to the DVideoView,
 * and starts playback. The lifecycle callbacks pause, reopen and restart the video through the
 * playState field. The controller's events drive back, rotation, system bar layout and close. A
 * playback error opens a dialog whose answer returns through onResult.
 */
package com.melsabex.android.app.aifm.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.base.ActivityStack;
import app.ui.base.BaseActivity;

import com.melsabex.android.app.aifm.R;

import java.io.File;
import java.util.HashMap;

import androidx.core.view.WindowInsetsControllerCompat;

import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;
import org.ixrotor.dike.lib.bobo.ui.view.LoadingLayout;

import player.OnErrorListener;
import player.OnInfoListener;
import player.VideoPlayer;

import ui.mediacontrol.ControllerEventCallback;
import ui.mediacontrol.MediaControllerOverlay;

import toast.ToastUtils;

/**
 * @description: 视频播放Activity
 *
 */
public class VideoPlayActivity extends BaseActivity implements ControllerEventCallback, OnErrorListener, OnInfoListener {
    /**
     * playState moves PLAYING to PAUSED on pause and back to PLAYING on resume. onStop sets
     * VIEW_DESTROYED unless the state is PAUSED, and onStart then leaves that state alone.
     */
    private static final int STATE_RELEASED = 1;//未启动
    private static final int STATE_PLAYING = 2;// 正在播放
    private static final int STATE_PAUSED = 3;// 暂停
    private static final int STATE_STOPED = 4;//停止
    private static final int STATE_VIEW_DESTROYED = 5; //页面已不可见
    public DVideoView videoView;
    public LoadingLayout loadingLayout;
    public MediaControllerOverlay mediaController;
    public String videoPath;
    /**
     * Starts as STATE_RELEASED; initData sets STATE_PLAYING once playback has started.
     */
    public int playState = STATE_RELEASED;
    public WindowInsetsControllerCompat windowHelper;
    /**
     * initHelper puts a single User-Agent entry here, and initData passes the map to setVideoData
     * with the video URI.
     */
    public final HashMap headers = new HashMap();

    /**
     * 启动视频播放页
     *
     * @param pathOrUrl 本地路径或链接
     * @param title     标题
     */
    public static void launch(String pathOrUrl, String title) {
        // These two keys are the ones initData reads back from the start intent.
        Bundle bundle = new Bundle();
        bundle.putString("key_data", pathOrUrl);
        bundle.putString("key_title", title);
        // Started through ActivityStack, so callers need no Context of their own.
        ActivityStack.getInstance().startActivity(VideoPlayActivity.class, bundle);
    }

    @Override
    public void onPreInit() {

    }

    @Override
    public void initHelper() {
        headers.put("User-Agent", "pan.baidu.com");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_play_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent startIntent = getIntent();
        String data = startIntent.getStringExtra("key_data");
        String title = startIntent.getStringExtra("key_title");
        // A null or empty path shows a toast and finishes before any view is bound, so videoView
        // stays null.
        if (TextUtils.isEmpty(data)) {
            ToastUtils.show("打开姿势不对，换个姿势试试哦~");
            this.finish();
            return;
        } else if (data.startsWith("/")) {//本地文件
            File file = new File(data);
            if (!file.exists() || !file.canRead()) {
                ToastUtils.show("打开姿势不对，换个姿势试试哦~");
                this.finish();
                return;
            }
            if (TextUtils.isEmpty(title)) {
                title = file.getName();
            } //end if
        }
        // A URL launched with a null title gets "no_title".
        if (title == null) {
            title = "no_title";
        }
        this.videoPath = data;

        // Views already bound are reused, so a repeated initData does not look them up again.
        this.videoView = videoView == null ? findViewById(R.id.id_videoplay_dvv) : videoView;
        this.loadingLayout = loadingLayout == null ? findViewById(R.id.id_activity_play_loading) : loadingLayout;

        // 创建一个MediaControllerOverlay
        this.mediaController = new MediaControllerOverlay(this);
        mediaController.setTitle(title);

        // 添加一个右侧view
        View rightView = LayoutInflater.from(this).inflate(R.layout.view_video_play_right_controller, null);
        mediaController.setRightControllerView(rightView);
        mediaController.setEventCallback(this);

        //为DVideoView设置一个MediaController
        this.videoView.setMediaController(mediaController);

        //监听
        this.videoView.setOutInfoListener(this);
        this.videoView.setOutErrorListener(this);

        //初始化
        this.videoView.setVideoData(Uri.parse(videoPath), headers, 0);
        this.videoView.start();
        // Setting PLAYING here lets the first onPause move the state to PAUSED, which is what
        // onResume and onStart look for.
        this.playState = STATE_PLAYING;
    }


    @Override
    public void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        // Keeps the screen on for as long as this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Window window = this.getWindow();
        WindowInsetsControllerCompat windowHelper = new WindowInsetsControllerCompat(window, this.getWindow().getDecorView());
        windowHelper.setAppearanceLightStatusBars(true);
        windowHelper.setAppearanceLightNavigationBars(true);
        this.windowHelper = windowHelper;
        // Lays content out behind the status and navigation bars while leaving them visible;
        // controller event 7 applies the same flags again.
        int systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        this.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        this.windowHelper.setAppearanceLightStatusBars(true);
    }

    // 当出错的时候
    // 参数说明：
    // what: 错误编号
    // extra：与错误编号一起判读具体错误
    @Override
    public boolean onError(int what, int extra) {
        String title = "温馨提示";
        String message = "当前视频文件可能不存在或已损坏~";
        String[] buttonNames = new String[]{"退出", "取消"};
        // The "retry" tag sends the answer to onResult, with ordinal 0 to exit and 1 to cancel.
        // Returning true reports the error as handled.
        this.showListDialog(title, message, buttonNames, "retry");
        return true;
    }


    /**
     * 重试弹框点击事件
     *
     * @param tag
     * @param params
     * @param btnOrdinal
     */
    @Override
    public void onResult(Object tag, HashMap params, int btnOrdinal) {
        if ("retry".equals(tag)) {
            if (0 == btnOrdinal) {//退出
                this.finish();
            } else if (1 == btnOrdinal) {//取消
                // Cancel keeps the page open: it re-enables the controller and shows a "cannot
                // play" message in the loading layout.
                this.mediaController.setEnabled(true);
                this.loadingLayout.showMessage("当前视频无法播放~");
            }
        }
    }

    /**
     * 播放信息处理
     *
     * @param mediaPlayer
     * @param what
     * @param extra
     * @return
     */
    // what：
    // 3、10002 开始渲染
    // 701 开始缓冲数据
    // 702 缓冲数据完毕
    @Override
    public boolean onInfo(VideoPlayer mediaPlayer, int what, int extra) {
        if (3 == what || 10002 == what) {
            this.loadingLayout.setVisibility(View.GONE);
        } else if (701 == what) {
            this.loadingLayout.showLoading();
        } else if (702 == what) {
            this.loadingLayout.setVisibility(View.GONE);
        }
        // The loading layout is updated for every code, but false is always returned.
        return false;
    }

    /**
     * 播放控制器事件监听
     *
     * @param event 事件标记
     * @param view  触发事件的view
     */
    @Override
    public void onEvent(int event, View view) {
        // Event 1 is a click on a controller view, told apart by view id.
        if (1 == event) {//点击
            int id = view.getId();
            if (R.id.bbc_mc_id_top_back_view == id) {
                this.finish();
            } else if (R.id.bbc_mc_id_right_screen_rotate_view == id) {//切换屏幕方向
                // Only rotations 0 and 90 are toggled; at 180 or 270 the rotate button does
                // nothing.
                int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
                if (Surface.ROTATION_0 == rotation) {//竖屏
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (Surface.ROTATION_90 == rotation) {//横屏
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else if (5 == event) {
            // STOPED is not PLAYING or PAUSED, so onPause leaves it alone, onResume will not
            // restart playback, and onStop turns it into VIEW_DESTROYED.
            this.playState = STATE_STOPED;
        } else if (7 == event) {
            int flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            this.getWindow().getDecorView().setSystemUiVisibility(flags);
            this.windowHelper.setAppearanceLightStatusBars(true);
        } else if (8 == event) {
            // Hides both bars and uses sticky immersive mode, so swiped-in bars hide again by
            // themselves.
            int flags = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            this.getWindow().getDecorView().setSystemUiVisibility(flags);
            this.windowHelper.setAppearanceLightStatusBars(true);
        } else if (9 == event) {//关闭
            this.finish();
        }
    }


    @Override
    public void onDestroy() {
        //页面销毁
        if (this.videoView != null) {
            this.videoView.stopPlayback();
            this.videoView.release(true);
        }
        this.superOnDestroy();
    }

    /**
     * Activity生命周期的变化
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only a playing video is marked PAUSED, but pause is sent to the view whatever the state.
        if (STATE_PLAYING == playState) {
            this.playState = STATE_PAUSED;
        }
        this.videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: playing, then onPause sets PAUSED, onStop keeps it, onStart calls openVideo, and
        // this call starts the video and sets PLAYING again.
        if (STATE_PAUSED == playState) {
            this.videoView.start();
            this.playState = STATE_PLAYING;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a pause, onStart reopens the video. onStop keeps PAUSED, so a page that was
        // playing when it left the screen reopens here, and onResume starts it.
        if (STATE_PAUSED == playState) {
            this.videoView.openVideo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any state other than PAUSED becomes VIEW_DESTROYED, so a video that was not playing when
        // the page left the screen is not reopened.
        if (STATE_PAUSED != playState) {
            this.playState = STATE_VIEW_DESTROYED;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 removes the exit animation for every finish path, including back, close
        // and the error dialog.
        overridePendingTransition(0, 0);
    }

}
