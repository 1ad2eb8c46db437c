/*
 * Shows playback controls as separate windows laid over an anchor view: the overlay's own window
 * plus top, bottom, left, right and middle layers. Each layer is added to the WindowManager with
 * layout params computed from the anchor's screen position and size. show() inflates layers on
 * first use, refreshes progress and buttons, adds the windows and restarts an auto-hide countdown
 * through the main-thread handler, and hide() removes them again. Touches feed a gesture detector
 * whose scroll callbacks seek, change stream volume or change window brightness, reporting the
 * result in the middle layer. show() does nothing until setAnchorView has supplied an anchor, and
 * most paths read mediaPlayer without a null check, so setMediaPlayer must come first.
 */
package ui.mediacontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AssistantController;

import app.digest.DensityUtils;
import app.listener.AnchorLayoutListener;
import app.listener.AnchorTouchListener;
import handler.MainThreadHandler;
import app.task.ActionAdapter;
import compat.CutoutCompat;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.ixrotor.dike.lib.bobo.ui.view.PowerIconView;

public final class MediaControllerOverlay extends FrameLayout implements MediaControllerContract, View.OnClickListener, GestureDetector.OnGestureListener {

    /** 电量 */
    public PowerIconView batteryView;
    /** 中层 - 文字位置 */
    public TextView middleTextView;
    /**
     * Always true here, since only the constructor sets it; it drives the visibility of both the
     * fast-forward and the rewind buttons when the bottom layer is inflated.
     */
    public final boolean fastForwardVisible;
    /** 下方播放控件 */
    public View bottomControllerView;
    public final int bottomLayoutId;
    /**
     * Each click listener is built with this overlay and an integer: 2 here, 0 for pause and 1 for
     * rewind. The buttons are wired to them when show() first inflates the bottom layer.
     */
    public final ControlClickListener fastForwardClickListener = new ControlClickListener(this, 2);
    public ImageButton fastForwardButton;
    /**
     * setAnchorView registers this listener on the anchor and removes it from the previous one, so
     * only the current anchor reports layout changes to it.
     */
    public final AnchorLayoutListener anchorLayoutListener =
            new AnchorLayoutListener(2, this);
    public View anchorView;// 锚点
    /**
     * Set as the touch listener of decorView in the constructor.
     */
    public final AnchorTouchListener anchorTouchListener = new AnchorTouchListener(1, this);
    /**
     * Bound to the main looper. show() sends message 2 and queues a delayed message 1, and hide()
     * removes any pending message 2.
     */
    public final MainThreadHandler handler =
            new MainThreadHandler(this, Looper.getMainLooper(), 5);

    /** 控制器事件回调 */
    public ControllerEventCallback eventCallback;
    /** 播放控制回调 */
    public MediaController.MediaPlayerControl mediaPlayer;
    /** 手势处理类 */
    public final TouchGestureDetector gestureDetector;
    /**
     * setMiddleViewVisible inflates the middle layer lazily. Its params are built on the first add
     * and afterwards only moved by updateLayoutPositions.
     */
    public View middleControllerView;
    public WindowManager.LayoutParams middleLayoutParams;
    /** 中层 - 图片位置 */
    public ImageView middleImageView;
    /**
     * True while the middle layer is in the window manager; setMiddleViewVisible keeps it in step
     * so the view is never added or removed twice.
     */
    public boolean middleViewShown = false;
    /**
     * Auto-hide delay in ms, used by showDefault and by the unlock path in onClick. It starts at
     * 5000 and changes through setShowTimeout.
     */
    public int showTimeout;
    /**
     * Params for decorView, the overlay's own window. On each full show, updateLayoutPositions
     * rewrites their width and position from the anchor.
     */
    public final WindowManager.LayoutParams windowParams;
    public ImageButton nextButton;
    public ImageButton prevButton;

    /** 是否被用户锁定 */
    public boolean locked = false;
    /** 左边层，如：全屏时的 屏幕锁定 按钮 */
    public View leftControllerView;
    public int leftLayoutId;
    public WindowManager.LayoutParams leftLayoutParams;
    public final WindowManager windowManager;
    public final Window window;
    public final View decorView;
    public final AccessibilityManager accessibilityManager;
    /**
     * Raw maps keyed by Integer view id. On each full show, visibilities are applied through
     * findControlView across all layers, while click listeners are looked up only in the overlay's
     * window.
     */
    public final HashMap viewVisibilities;
    public final HashMap viewClickListeners;
    public StringBuilder formatBuilder;
    public Formatter formatter;
    public final ControlClickListener pauseClickListener = new ControlClickListener(this, 0);
    public ImageButton pauseButton;
    /** 右边层，如：全屏时，横竖屏切换的按钮 */
    public View rightControllerView;
    public final int rightLayoutId;
    public WindowManager.LayoutParams rightLayoutParams;
    // 记录手势
    public boolean gestureDown = false;
    // 滑动模式
    public int scrollMode;
    public final Context context;
    public TextView currentTimeView;
    public WindowManager.LayoutParams bottomLayoutParams;
    public TextView totalTimeView;
    public final ControlClickListener rewindClickListener = new ControlClickListener(this, 1);
    public ImageButton rewindButton;
    /**
     * True between a full show() and hide(). While it is set, repeated show calls only refresh the
     * icon and restart the timer, unless force is passed.
     */
    public boolean shown;
    public final SeekBarListener seekBarListener = new SeekBarListener(this);
    public final AudioManager audioManager;
    public SeekBar progressBar;
    public TextView timeView;
    public TextView titleView;
    public String title;
    // 播放状态 标题
    public CharSequence playLabel;
    public CharSequence pauseLabel;
    /**
     * Last brightness applied, between 0.01 and 1. A value of -1 means it has not yet been read
     * from the window, which onScroll checks before its first adjustment.
     */
    public float brightness;

    public int topLayoutId;

    public View topControllerView;
    public WindowManager.LayoutParams topLayoutParams;
    /**
     * Read once in the constructor. Volume steps in onScroll are clamped to 0..maxVolume, and the
     * displayed percentage divides by it.
     */
    public final int maxVolume;
    /**
     * While true, updateProgress leaves the bar and the time labels untouched and returns 0.
     */
    public boolean seeking;
    public int currentVolume;
    /**
     * Passed as the timeout to show() after a pause. A zero timeout queues no auto-hide message,
     * so the controls stay up.
     */
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Builds the overlay window, its params, the gesture detector and the audio state. No layer
     * views are inflated here; that happens on the first show.
     */
    public MediaControllerOverlay(Context context) {
        super(context);
        this.showTimeout = 5000;
        this.seeking = false;
        this.locked = false;
        this.middleViewShown = false;
        this.gestureDown = false;
        this.context = context;
        this.fastForwardVisible = true;

        // The overlay window's params start from the shared defaults, then receive their own
        // height, extra flags and fade animation.
        WindowManager.LayoutParams window = new WindowManager.LayoutParams();
        applyDefaultLayoutParams(window);
        this.windowParams = window;
        windowParams.height = -1;
        windowParams.flags = windowParams.flags | 0x820020;
        windowParams.windowAnimations = R.style.AnimationStyleDialogPopwindow_alpha;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // A window of its own, taken from a dialog that is never shown; its decor view is added
        // to the window manager by show().
        Window window2 = new Dialog(context).getWindow();
        this.window = window2;
        // The window is pointed at the system window manager and given this overlay as its
        // content. Adding decorView later therefore displays this FrameLayout.
        window2.setWindowManager(windowManager, null, null);
        window2.requestFeature(1);
        decorView = window2.getDecorView();
        // Touches on the decor view go to anchorTouchListener.
        decorView.setOnTouchListener(anchorTouchListener);
        window2.setContentView(this);
        window2.setBackgroundDrawableResource(android.R.color.transparent);
        window2.setVolumeControlStream(3);

        // Focus is requested so that key events can reach dispatchKeyEvent while the overlay
        // window is attached.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(262144);
        requestFocus();

        this.accessibilityManager = (AccessibilityManager) context
                .getSystemService("accessibility");
        this.viewVisibilities = new HashMap();
        this.viewClickListeners = new HashMap();

        // The overlay is stored as the detector's listener, and touches reach the detector through
        // onTouchEvent.
        TouchGestureDetector gestureDetector =
                new TouchGestureDetector();
        gestureDetector.assistantController =
                new AssistantController(this.context, this);
        gestureDetector.listener = this;
        this.gestureDetector = gestureDetector;
        ((ActionAdapter) (((AssistantController)
                gestureDetector.assistantController).target)).disableLongPress();

        // The same stream 3 is used here and in onScroll for the maximum, the current value and
        // setStreamVolume, so all three refer to one stream.
        this.audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = this.audioManager.getStreamMaxVolume(3);
        this.currentVolume = this.audioManager.getStreamVolume(3);

        this.brightness = -1.0F;// 设置默认显示
        // Default layer layouts. Layout ids are read only while the matching layer is still null,
        // so the top and left setters take effect only before that layer is first inflated.
        this.topLayoutId = R.layout.bbc_media_controller_top;
        this.bottomLayoutId = R.layout.bbc_media_controller_bottom;
        this.leftLayoutId = R.layout.bbc_media_controller_left;
        this.rightLayoutId = R.layout.bbc_media_controller_right;
    }

    /**
     * These static accessors let code outside this class reach the private lazy getters, which
     * build their params on the first call.
     */
    public static WindowManager.LayoutParams bottomLayoutParamsOf(MediaControllerOverlay overlay) {
        return overlay.getBottomLayoutParams();
    }

    public static WindowManager.LayoutParams middleLayoutParamsOf(MediaControllerOverlay overlay) {
        return overlay.getMiddleLayoutParams();
    }

    public static WindowManager.LayoutParams leftLayoutParamsOf(MediaControllerOverlay overlay) {
        return overlay.getLeftLayoutParams();
    }

    public static WindowManager.LayoutParams rightLayoutParamsOf(MediaControllerOverlay overlay) {
        return overlay.getRightLayoutParams();
    }

    /**
     * Creates the bottom bar params once; later calls return the cached object, which
     * updateLayoutPositions keeps current. Both anchorView and bottomControllerView must be set
     * before the first call.
     */
    private WindowManager.LayoutParams getBottomLayoutParams() {
        if (bottomLayoutParams == null) {
            WindowManager.LayoutParams paramWindow = new WindowManager.LayoutParams();
            applyDefaultLayoutParams(paramWindow);
            bottomLayoutParams = paramWindow;
            paramWindow.flags = 8;
            paramWindow.windowAnimations = R.style.BB_AnimationStyleDialogPopwindow_frombottom;
            // Placed inside the bottom edge of the anchor, raised by its measured height, the same
            // way updateLayoutPositions places it.
            int[] offsets = new int[2];
            anchorView.getLocationOnScreen(offsets);
            bottomControllerView.measure(
                    View.MeasureSpec.makeMeasureSpec(anchorView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            bottomLayoutParams.width = -1;
            bottomLayoutParams.x = offsets[0];
            // Example: anchor at screen y 200 with height 600 and a bar measured at 120 gives y =
            // 600 + 200 − 120 = 680, so the bar's bottom meets the anchor's bottom.
            bottomLayoutParams.y = anchorView.getHeight() + offsets[1]
                    - bottomControllerView.getMeasuredHeight();
        }
        return bottomLayoutParams;
    }

    /**
     * Fires event 4 before reading, so the callback sees each position read made while
     * scroll-seeking.
     */
    private int getCurrentPosition() {
        notifyEvent(4, null);
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * x stays 0 from the defaults, and y centres the bar vertically on the anchor. Example: anchor
     * y 100, height 800, bar 200 gives (800 − 200) / 2 + 100 = 400.
     */
    private WindowManager.LayoutParams getLeftLayoutParams() {
        if (leftLayoutParams == null) {
            WindowManager.LayoutParams param = new WindowManager.LayoutParams();
            applyDefaultLayoutParams(param);
            leftLayoutParams = param;
            param.flags = 8;
            param.windowAnimations = R.style.AnimationStyleDialogPopwindow_fromleft;
            int[] offsets = new int[2];
            anchorView.getLocationOnScreen(offsets);
            leftControllerView.measure(
                    View.MeasureSpec.makeMeasureSpec(anchorView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            leftLayoutParams.y = (anchorView.getHeight() - leftControllerView.getMeasuredHeight()) / 2
                    + offsets[1];
        }
        return leftLayoutParams;
    }

    /**
     * Centres the middle layer on the anchor. Example: anchor at (0, 100) sized 1080×600 with a
     * middle view of 300×200 gives x = 390, y = 300.
     */
    private WindowManager.LayoutParams getMiddleLayoutParams() {
        if (middleLayoutParams == null) {
            WindowManager.LayoutParams param = new WindowManager.LayoutParams();
            applyDefaultLayoutParams(param);
            middleLayoutParams = param;
            param.flags = 8;
            param.windowAnimations = R.style.AnimationStyleDialogPopwindow_alpha;
            int[] offsets = new int[2];
            anchorView.getLocationOnScreen(offsets);
            middleControllerView.measure(
                    View.MeasureSpec.makeMeasureSpec(anchorView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            middleLayoutParams.x = (anchorView.getWidth() - middleControllerView
                    .getMeasuredWidth()) / 2 + offsets[0];
            middleLayoutParams.y = (anchorView.getHeight() - middleControllerView
                    .getMeasuredHeight()) / 2 + offsets[1];
        }
        return middleLayoutParams;
    }

    /**
     * x is the anchor width minus the bar width (e.g. 1080 − 160 = 920), and y is centred the same
     * way as the left bar.
     */
    private WindowManager.LayoutParams getRightLayoutParams() {
        if (rightLayoutParams == null) {
            WindowManager.LayoutParams param = new WindowManager.LayoutParams();
            applyDefaultLayoutParams(param);
            rightLayoutParams = param;
            param.flags = 8;
            param.windowAnimations = R.style.AnimationStyleDialogPopwindow_fromRight;
            int[] offsets = new int[2];
            anchorView.getLocationOnScreen(offsets);
            rightControllerView.measure(
                    View.MeasureSpec.makeMeasureSpec(anchorView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            rightLayoutParams.x = anchorView.getWidth() - rightControllerView.getMeasuredWidth();
            rightLayoutParams.y = (anchorView.getHeight() - rightControllerView.getMeasuredHeight()) / 2
                    + offsets[1];
        }
        return rightLayoutParams;
    }

    /**
     * Resets gravity, size, position, format, type and token to one base. Each layer's getter then
     * overrides only flags, animation and position. On Android P and later, the cutout mode is
     * also set through CutoutCompat.
     */
    public static void applyDefaultLayoutParams(WindowManager.LayoutParams paramWindow) {
        paramWindow.gravity = 51;
        paramWindow.height = -2;
        paramWindow.width = -2;
        paramWindow.x = 0;
        paramWindow.y = 0;
        paramWindow.format = -3;
        paramWindow.type = 1000;
        paramWindow.token = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CutoutCompat.applyCutoutMode(paramWindow);
        }
    }

    /**
     * Sets the icon in the middle layer; does nothing until that layer has been inflated.
     */
    private void setMiddleViewFlag(int resId) {
        if (this.middleImageView != null) {
            this.middleImageView.setImageResource(resId);
        }
    }

    /**
     * Inflates the middle layer on its first show. If inflation or a lookup throws, the view stays
     * null and nothing is added. The getParent check keeps addView from running on a view that is
     * already attached.
     */
    private void setMiddleViewVisible(boolean show) {
        if (show && !middleViewShown) {
            if (middleControllerView == null) {
                try {
                    View view = LayoutInflater.from(context).inflate(R.layout.bbc_media_controller_middle, null);
                    middleControllerView = view;
                    middleTextView =
                            view.findViewById(R.id.bbc_mc_id_middle_text_view);
                    middleImageView = middleControllerView
                            .findViewById(R.id.bbc_mc_id_middle_image_view);
                } catch (Exception ignored) {
                }
            }
            if (middleControllerView != null && middleControllerView.getParent() == null) {
                this.windowManager.addView(middleControllerView, getMiddleLayoutParams());
                middleViewShown = true;
            }
        }
        // Removal runs only when this class added the view, as tracked by middleViewShown.
        if (!show && middleViewShown && middleControllerView != null) {
            this.windowManager.removeViewImmediate(middleControllerView);
            middleViewShown = false;
        }
    }

    /**
     * Sets the middle text. Seek time, volume percentage and brightness percentage all go through
     * it.
     */
    private void setMiddleViewVolume(String text) {
        if (this.middleTextView != null) {
            this.middleTextView.setText(text);
        }
    }

    /**
     * Acts only when the context is an Activity. Visible clears the fullscreen and
     * layout-no-limits flags on the activity window; hidden sets both. The do/while(false) body
     * runs exactly once.
     */
    private void setStatusBarVisible(boolean visible) {
        do {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (visible) {
                    setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().setAttributes(attrs);
                    activity.getWindow()
                            .clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } else {
                    WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    activity.getWindow().setAttributes(attrs);
                    activity.getWindow()
                            .addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
        } while (false);
    }

    @Override
    public final void clearChildFocus(View paramView) {
        super.clearChildFocus(paramView);
    }

    @Override
    public final void clearFocus() {
        super.clearFocus();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Keys that handleKeyEvent consumes stop here; all others continue to the normal
        // FrameLayout dispatch.
        return handleKeyEvent(event) ? true : super.dispatchKeyEvent(event);
    }

    /**
     * Only ever disables controls and never re-enables them; setEnabled is the path that turns
     * them back on. The progress bar is disabled only when seeking in both directions is
     * unsupported.
     */
    public final void updateButtonStates() {
        try {
            if (pauseButton != null && !this.mediaPlayer.canPause()) {
                pauseButton.setEnabled(false);
            }
            if (rewindButton != null && !this.mediaPlayer.canSeekBackward()) {
                rewindButton.setEnabled(false);
            }

            if (fastForwardButton != null && !this.mediaPlayer.canSeekForward()) {
                fastForwardButton.setEnabled(false);
            }
            if (progressBar != null && !mediaPlayer.canSeekBackward()
                    && !mediaPlayer.canSeekForward()) {
                progressBar.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ignored) {
            // We were given an old version of the interface, that doesn't have
            // the canPause/canSeekXYZ methods. This is OK, it just means we
            // assume the media can be paused and seeked, and so we don't disable
            // the buttons.
        }
    }

    /**
     * Pausing shows the controls with timeout 0, so they stay until hidden; starting shows them
     * for 5000 ms. At or past the end, playback is rewound to 0 before start, so play on a
     * finished item replays it. Event 5 follows a pause and event 6 a start.
     */
    public final void togglePlayPause() {
        int name;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            show(DEFAULT_FLAGS, false);
            name = 5;
        } else {
            if (mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration()) {
                mediaPlayer.seekTo(0);
            }
            mediaPlayer.start();
            show(5000, false);
            name = 6;
        }
        if (this.eventCallback != null) {
            this.eventCallback.onEvent(name, null);
        }
        updatePlayPauseIcon(-1);
    }

    /**
     * Searches the overlay window, then the top, bottom, left, right and middle layers, and
     * returns the first match. When an id repeats across layers, the earlier one wins; if none
     * holds the id, the result is null.
     */
    public final View findControlView(int viewId) {
        View view = window.findViewById(viewId);
        if (view == null && this.topControllerView != null) {
            view = this.topControllerView.findViewById(viewId);
        }
        if (view == null && bottomControllerView != null) {
            view = bottomControllerView.findViewById(viewId);
        }
        if (view == null && leftControllerView != null) {
            view = leftControllerView.findViewById(viewId);
        }
        if (view == null && rightControllerView != null) {
            view = rightControllerView.findViewById(viewId);
        }
        if (view == null) {
            if (null != middleControllerView) {
                view = middleControllerView.findViewById(viewId);
            }
        }
        return view;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports MediaController's class name, so accessibility services describe the overlay as
        // a media controller.
        return MediaController.class.getName();
    }

    public TouchGestureDetector getGestureDetector() {
        return gestureDetector;
    }

    /**
     * flag records whether the params were just created, so animation and position are set only on
     * the first call; afterwards updateLayoutPositions moves them. When the configuration
     * orientation equals 2, the bar sits at x 0 and y equal to DensityUtils' topOffset. Otherwise
     * it starts at the anchor's screen x with y 0.
     */
    public final WindowManager.LayoutParams getTopLayoutParams() {
        boolean flag = true;
        if (this.topLayoutParams != null) {
            flag = false;
        }
        if (this.topLayoutParams == null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            applyDefaultLayoutParams(layoutParams);
            this.topLayoutParams = layoutParams;
        }
        if (flag) {
            this.topLayoutParams.flags = 8;
            this.topLayoutParams.windowAnimations = R.style.BB_AnimationStyleDialogPopwindow_fromtop;
            int[] iArr = new int[2];
            this.anchorView.getLocationOnScreen(iArr);
            this.topControllerView.measure(
                    View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), Integer.MIN_VALUE),
                    View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), Integer.MIN_VALUE));
            this.topLayoutParams.width = -1;
            if (this.context.getResources().getConfiguration().orientation == 2) {
                this.topLayoutParams.x = 0;
                this.topLayoutParams.y = DensityUtils.getScreenSize(this.context).topOffset;
            } else {
                this.topLayoutParams.x = iArr[0];
                this.topLayoutParams.y = 0;
            }
        }
        return this.topLayoutParams;
    }

    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        // True only for the first down event of a press, so held keys and key-ups never act again.
        // Every event of the handled keys is still reported as consumed.
        boolean uniqueDown = keyEvent.getRepeatCount() == 0
                && keyEvent.getAction() == 0;
        if (keyCode == 79 || keyCode == 85 || keyCode == 62 /* 播放是空格键 */) {
            if (uniqueDown) {
                togglePlayPause();
            }
            return true;
        } else if (keyCode == 126 /* 播放 */) {
            if (uniqueDown && !this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.start();
                updatePlayPauseIcon(-1);
                show(5000, false);
            }
            return true;

        } else if (keyCode == 86 /* 停止 */ || keyCode == 127 /* 暂停 */) {
            if (uniqueDown && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                updatePlayPauseIcon(-1);
                show(5000, false);
            }
            return true;

        } else if (keyCode == 25 || keyCode == 24 /* 音量加 */ || keyCode == 164 /* 音量静音 */
                || keyCode == 27 /* 相机 */) {
            // Volume, mute and camera keys skip the overlay's own handling and go straight to
            // FrameLayout's dispatch.
            return super.dispatchKeyEvent(keyEvent);

        } else if (keyCode == 4 /* 返回 */) {
            // On the first down, a shown overlay hides and event 9 fires. The return value is
            // locked, so while locked the back key is consumed; otherwise it falls through to
            // normal dispatch.
            if (uniqueDown) {
                if (this.shown) {
                    hide();
                }
                notifyEvent(9, this);
            }
            return locked;

        } else {
            // Any other key keeps or brings the controls up for 5000 ms and is not consumed.
            show(5000, false);
        }

        return false;
    }

    /**
     * Does nothing without an anchor or when not shown. Pending message 2 is dropped first, then
     * the overlay window and each attached layer are removed. IllegalArgumentException from the
     * window manager is swallowed, so a view that is no longer attached does not stop the rest.
     * The middle layer is left to hideMiddleView, and event 8 fires last.
     */
    public final void hide() {
        if (anchorView == null) {
            return;
        }
        if (shown) {
            try {
                handler.removeMessages(2);
                if (decorView.getParent() != null) {
                    windowManager.removeViewImmediate(decorView);
                }
            } catch (IllegalArgumentException ignored) {}
            try {
                if (this.topControllerView != null
                        && this.topControllerView.getParent() != null) {
                    this.windowManager.removeViewImmediate(this.topControllerView);
                }
                if (bottomControllerView != null && bottomControllerView.getParent() != null) {
                    this.windowManager.removeViewImmediate(bottomControllerView);
                }
                if (leftControllerView != null && leftControllerView.getParent() != null) {
                    this.windowManager.removeViewImmediate(leftControllerView);
                }
                if (rightControllerView != null && rightControllerView.getParent() != null) {
                    this.windowManager.removeViewImmediate(rightControllerView);
                }
            } catch (IllegalArgumentException ignored) {}
            shown = false;
            notifyEvent(8, this);
        }
    }

    public final void hideMiddleView() {
        // Event 3 fires before the middle layer is removed.
        notifyEvent(3, null);
        setMiddleViewVisible(false);
    }

    /**
     * Forwards the event to the callback if one is set, and always returns false.
     */
    public final boolean notifyEvent(int eventId, View view) {

        if (eventCallback != null) {
            eventCallback.onEvent(eventId, view);
        }
        return false;
    }

    /**
     * A negative pos means the live position is read. The bar runs 0..1000 (its max is set in
     * show), so position is scaled in long arithmetic to keep 1000 × position from overflowing
     * int: 30,000 ms of 120,000 ms gives 250. A buffer percentage of 40 gives a secondary progress
     * of 400. A duration of 0 or less leaves the main progress unchanged.
     */
    public final int updateProgress(int pos) {
        if (mediaPlayer == null || seeking) {
            return 0;
        } else {
            int position = pos;
            if (position < 0) {
                position = mediaPlayer.getCurrentPosition();
            }
            int duration = this.mediaPlayer.getDuration();
            if (progressBar != null) {
                if (duration > 0) {
                    long pos_l = 1000L * position / duration;
                    progressBar.setProgress((int) pos_l);
                }
                int percent = mediaPlayer.getBufferPercentage();
                progressBar.setSecondaryProgress(percent * 10);
            }
            if (totalTimeView != null) {
                totalTimeView.setText(formatTime(duration));
            }
            if (currentTimeView != null) {
                currentTimeView.setText(formatTime(position));
            }
            return position;
        }
    }

    /**
     * Builds and attaches layers only when the overlay is not already shown or force is set, and
     * only once an anchor exists. The tail after that block runs on every call.
     */
    public final void show(int timeout, boolean force) {
        if ((!shown || force) && anchorView != null) {
            // Progress, button state and positions are refreshed before any addView, so layers
            // attached now use the current anchor geometry.
            updateProgress(-1);
            updateButtonStates();
            updateLayoutPositions();// 刷新位置信息

            // The overlay window is added at most once; the getParent check prevents a second add.
            if (decorView.getParent() == null) {
                this.windowManager.addView(decorView, windowParams);
            }

            // While locked, the top and bottom layers are skipped. Left and right are still added
            // below, so the lock view in the left layer stays reachable.
            if (!this.locked) {
                View currentView;
                if (topControllerView == null) {
                    currentView =
                            LayoutInflater.from(context).inflate(topLayoutId, null);
                    topControllerView = currentView;
                    // If any lookup in the top layout throws, for example on a missing id, the
                    // layer is discarded and inflated again on the next full show.
                    try {
                        currentView.findViewById(R.id.bbc_mc_id_top_root_view)
                                .setOnClickListener(this);
                        topControllerView.findViewById(R.id.bbc_mc_id_top_back_view)
                                .setOnClickListener(this);
                        batteryView = (PowerIconView) topControllerView
                                .findViewById(R.id.bbc_mc_id_top_battery_view);
                        timeView = (TextView) topControllerView
                                .findViewById(R.id.bbc_mc_id_top_time_view);
                        titleView = (TextView) topControllerView
                                .findViewById(R.id.bbc_mc_id_top_title_view);
                        if (!TextUtils.isEmpty(title)) {
                            titleView.setText(title);
                        }
                    } catch (Exception e6) {
                        e6.getMessage();
                        topControllerView = null;
                    }
                }
                if (topControllerView != null && topControllerView.getParent() == null) {
                    // Registering a null receiver for the battery intent returns its last
                    // broadcast without listening; level 45 of scale 100 gives 45.0. The clock
                    // text is refreshed each time the top layer is re-added.
                    Intent batteryReceiver = context.getApplicationContext().registerReceiver(
                            null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    int level = batteryReceiver.getIntExtra("level", 0);
                    int scale = batteryReceiver.getIntExtra("scale", 100);
                    batteryView.setValue(level * 100.0F / scale);
                    String time = DateFormat.format("HH:mm", System.currentTimeMillis())
                            .toString();
                    timeView.setText(time);
                    this.windowManager.addView(this.topControllerView, getTopLayoutParams());
                }

                // All wiring here happens once, on first inflation: labels, buttons, the 0..1000
                // progress range and the time formatter. The next and previous buttons are hidden
                // and disabled.
                if (bottomControllerView == null) {
                    bottomControllerView =
                            LayoutInflater.from(context).inflate(bottomLayoutId, null);
                    Resources resources = context.getResources();
                    playLabel = resources.getText(R.string.bbc_media_controller_label_play);
                    pauseLabel = resources
                            .getText(R.string.bbc_media_controller_label_pause);
                    pauseButton = bottomControllerView
                            .findViewById(R.id.bbc_mc_id_bottom_pause_view);
                    if (pauseButton != null) {
                        pauseButton.setOnClickListener(pauseClickListener);
                    }

                    fastForwardButton = bottomControllerView
                            .findViewById(R.id.bbc_mc_id_bottom_ffwd_view);
                    if (fastForwardButton != null) {
                        fastForwardButton.setOnClickListener(fastForwardClickListener);
                        // fastForwardVisible also decides the rewind button's visibility below.
                        fastForwardButton.setVisibility(fastForwardVisible ? View.VISIBLE : View.GONE);
                    }

                    rewindButton = bottomControllerView
                            .findViewById(R.id.bbc_mc_id_bottom_rew_view);

                    if (null != rewindButton) {
                        rewindButton.setOnClickListener(rewindClickListener);
                        rewindButton.setVisibility(fastForwardVisible ? View.VISIBLE : View.GONE);
                    }

                    nextButton = bottomControllerView
                            .findViewById(R.id.bbc_mc_id_bottom_next_view);
                    if (null != nextButton) {
                        nextButton.setVisibility(View.GONE);
                    }

                    prevButton = bottomControllerView
                            .findViewById(R.id.bbc_mc_id_bottom_prev_view);
                    if (null != prevButton) {
                        prevButton.setVisibility(View.GONE);
                    }

                    progressBar = bottomControllerView
                            .findViewById(R.id.bbc_mc_id_bottom_progress_view);
                    if (null != progressBar) {
                        progressBar.setOnSeekBarChangeListener(seekBarListener);
                        // A max of 1000 matches the scaling in updateProgress.
                        progressBar.setMax(1000);
                    }
                    totalTimeView = bottomControllerView
                            .findViewById(R.id.bbc_mc_id_bottom_time_total_view);
                    currentTimeView = bottomControllerView
                            .findViewById(R.id.bbc_mc_id_bottom_time_current_view);

                    // formatBuilder and formatter are created only here, so formatTime cannot run
                    // before the bottom layer is first inflated.
                    formatBuilder = new StringBuilder();
                    formatter = new Formatter(formatBuilder, Locale.getDefault());
                    if (nextButton != null) {
                        nextButton.setOnClickListener(null);
                        nextButton.setEnabled(false);
                    }

                    if (prevButton != null) {
                        prevButton.setOnClickListener(null);
                        prevButton.setEnabled(false);
                    }
                }
                if (null != bottomControllerView
                        && bottomControllerView.getParent() == null) {
                    this.windowManager.addView(bottomControllerView, getBottomLayoutParams());
                }
            } // end locked

            // On first inflation, the lock view's clicks go to onClick. If the layout lacks that
            // view, the layer is dropped and re-inflated on the next full show.
            if (leftControllerView == null) {
                leftControllerView = LayoutInflater.from(context)
                        .inflate(leftLayoutId, null);
                try {
                    leftControllerView.findViewById(R.id.bbc_mc_id_left_lock_view)
                            .setOnClickListener(this);
                } catch (Exception e1) {
                    e1.getMessage();
                    leftControllerView = null;
                }
            }
            if (leftControllerView != null
                    && leftControllerView.getParent() == null) {
                this.windowManager.addView(leftControllerView, getLeftLayoutParams());
            }

            // Same rule as the left layer, with the rotate view wired to onClick.
            if (rightControllerView == null) {
                rightControllerView = LayoutInflater.from(context)
                        .inflate(rightLayoutId, null);
                try {
                    rightControllerView.findViewById(
                            R.id.bbc_mc_id_right_screen_rotate_view).setOnClickListener(this);

                } catch (Exception e) {
                    e.getMessage();
                    rightControllerView = null;
                }
            }
            if (rightControllerView != null
                    && rightControllerView.getParent() == null) {
                this.windowManager.addView(rightControllerView,
                        getRightLayoutParams());
            }

            // Visibility overrides are reapplied on each full show, after all layers are attached,
            // so freshly inflated views receive them too.
            for (Iterator iterator = viewVisibilities.keySet().iterator(); iterator
                    .hasNext();) {
                int visibilityId = (Integer) iterator.next();
                View view = findControlView(visibilityId);
                if (view != null) {
                    view.setVisibility((Integer) viewVisibilities.get(visibilityId));
                }
            }

            // Click listeners are looked up only in the overlay window, not in the layer windows.
            for (Iterator iterator1 = viewClickListeners.keySet().iterator(); iterator1
                    .hasNext();) {
                int viewId = (Integer) iterator1.next();
                View view = window.findViewById(viewId);
                if (view != null) {
                    view.setOnClickListener((View.OnClickListener) viewClickListeners
                            .get(viewId));
                }
            }
            shown = true;
        }
        // Everything from here runs on every call, including calls that skipped the block above.
        updatePlayPauseIcon(-1);
        handler.sendEmptyMessage(2);
        // Message 2 is sent at once and any pending message 1 is removed. Unless timeout is 0 or
        // touch exploration is on, a new one is queued after timeout ms, so each call restarts the
        // countdown.
        handler.removeMessages(1);
        if (timeout != 0 && !accessibilityManager.isTouchExplorationEnabled()) {
            handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
        }
        // Event 7 ends every show call.
        notifyEvent(7, this);
    }

    @Override
    public final void onClick(View view) {
        // If a callback is set, every click first fires event 1 with the view. Back or title-area
        // clicks only call showDefault, which on a shown overlay just restarts the timer. The lock
        // checkbox sets locked from its checked state: locking hides all layers, and unlocking
        // forces a full show with showTimeout.
        int viewId = view.getId();
        if (this.eventCallback != null) {
            this.eventCallback.onEvent(1, view);
        }
        if (R.id.bbc_mc_id_top_back_view == viewId || R.id.bbc_mc_id_top_root_view == viewId) {
            showDefault();

        } else if (R.id.bbc_mc_id_left_lock_view == viewId) {
            this.locked = ((CheckBox) view).isChecked();
            if (locked) {
                hide();
            } else {
                show(showTimeout, true);
            }
        }

    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Marks a fresh gesture so the next onScroll re-chooses the mode; returning false leaves
        // the event unclaimed here.
        gestureDown = true;
        return false;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent y1, float y2, float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {}

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // While locked, every drag is consumed without acting.
        if (locked) {
            return true;
        }
        if (gestureDown) {
            // The mode is chosen from the first scroll after a down. A mostly horizontal move
            // seeks; a vertical move that started in the right half of the anchor changes volume,
            // and one in the left half changes brightness.
            float moveEventX = e1.getX();
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                scrollMode = 1;// 滑动快进或快退模式

            } else if (moveEventX > anchorView.getWidth() / 2) {
                scrollMode = 3;// 调整音量模式

            } else {
                scrollMode = 2;// 调整亮度模式

            }
        }

        // About 1 dp in pixels, rounded: density 2.75 gives (int)(2.75 + 0.5) = 3. Moves no larger
        // than this are ignored.
        int minDimen = (int) (1.0F * this.context.getResources().getDisplayMetrics().density
                + 0.5F);
        if (1 == this.scrollMode) {
            if (Math.abs(distanceX) > Math.abs(distanceY)
                    && Math.abs(distanceX) > minDimen) {// 移动的大于最小滑动位移
                setMiddleViewVisible(true);
                String timeDescription;
                int duration = this.mediaPlayer.getDuration();
                // With no positive duration, the middle layer shows only the direction icon and a
                // fixed message, and nothing is seeked.
                if (duration <= 0) {
                    setMiddleViewFlag(0 < distanceX ? R.drawable.bbc_ic_mid_backward
                            : R.drawable.bbc_ic_mid_forward);
                    timeDescription = "电视直播不能快进快退哦~";

                } else {
                    int progress = getCurrentPosition();
                    // Positive distanceX steps back 1000 ms, negative steps forward, and zero
                    // stays. The result is clamped to 0..duration, so a backward step at 500 ms
                    // gives −500 and becomes 0.
                    int seekToTime = 0 < distanceX ? progress - 1000 :
                                     0 > distanceX ? progress + 1000 : progress;// Seek时间变化（前进1秒或者后退1秒)
                    setMiddleViewFlag(0 < distanceX ? R.drawable.bbc_ic_mid_backward
                            : R.drawable.bbc_ic_mid_forward);
                    seekToTime = Math.min(duration, Math.max(seekToTime, 0));// 范围在0，和总长度之间
                    // Event 2 precedes the seek. updateProgress then draws the new position and
                    // returns it for the label, e.g. 65,000 of 3,725,000 gives 01:05/1:02:05.
                    notifyEvent(2, null);
                    mediaPlayer.seekTo(seekToTime);
                    int totalSeconds = updateProgress(seekToTime);
                    timeDescription = formatTime(totalSeconds) + "/" + formatTime(duration);
                }
                setMiddleViewVolume(timeDescription);
            }
        } else {
            int currentVolumeValue;
            if (3 == this.scrollMode) {// 调节音量
                // The volume is re-read on each scroll, so changes made elsewhere are picked up.
                // Each qualifying scroll moves it by one step, and positive distanceY raises it.
                currentVolume = audioManager.getStreamVolume(3);
                if (Math.abs(distanceY) > Math.abs(distanceX)
                        && Math.abs(distanceY) > minDimen) {
                    setMiddleViewVisible(true);
                    if (0 < distanceY) {// 音量变大
                        if (currentVolume < maxVolume) {
                            currentVolume++;
                        }
                    } else if (0 > distanceY) {// 音量变小
                        if (currentVolume > 0) {
                            currentVolume--;
                        }
                    }
                    if (currentVolume == 0) {
                        currentVolumeValue = R.drawable.bbc_ic_mid_silence;
                    } else {
                        currentVolumeValue = R.drawable.bbc_ic_mid_volume;
                    }
                    setMiddleViewFlag(currentVolumeValue);
                    // Integer percentage: 7 of 15 gives 700 / 15 = 46%.
                    setMiddleViewVolume((currentVolume * 100 / maxVolume) + "%");
                    audioManager.setStreamVolume(3, currentVolume, 0);
                }
            } else if (2 == scrollMode) {// 调节亮度模式
                if (Math.abs(distanceY) > Math.abs(distanceX)
                        && Math.abs(distanceY) > (int) (1.0F * context.getResources()
                                .getDisplayMetrics().density + 0.5F)) {
                    setMiddleViewVisible(true);
                    Window window = this.window;
                    // For an Activity context, the activity's window is adjusted; otherwise the
                    // overlay's own window is used.
                    if (this.context instanceof Activity) {
                        window = ((Activity) this.context).getWindow();
                    }
                    setMiddleViewFlag(R.drawable.bbc_ic_mid_bright);
                    // On the first adjustment, the start value is read from the window. A zero or
                    // negative value starts at 0.5.
                    if (brightness < 0.0F) {
                        brightness = window.getAttributes().screenBrightness;
                        if (brightness <= 0.0F) {// 未设置亮度时从中间值开始
                            brightness = 0.5F;
                        }
                        if (brightness < 0.01F) {
                            brightness = 0.01F;
                        }
                    }

                    WindowManager.LayoutParams attrs = window.getAttributes();
                    // The change is distanceY as a fraction of the anchor height: from 0.5,
                    // distanceY 50 on a 500 px anchor gives 0.6. The result is clamped to 0.01..1
                    // and stored for the next scroll.
                    attrs.screenBrightness = brightness
                            + distanceY / this.anchorView.getHeight();
                    if (attrs.screenBrightness > 1.0F) {
                        attrs.screenBrightness = 1.0F;
                    } else if (attrs.screenBrightness < 0.01F) {
                        attrs.screenBrightness = 0.01F;
                    }
                    window.setAttributes(attrs);
                    brightness = attrs.screenBrightness;

                    // 0.6 is shown as 60%.
                    String brightnessRatio = (int) (attrs.screenBrightness * 100.0F) + "%";
                    setMiddleViewVolume(brightnessRatio);
                }
            }
        }
        // Clearing this keeps the chosen mode fixed for the rest of the drag.
        gestureDown = false;
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {}

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Each tap toggles between hiding and showing with showTimeout; returning false leaves the
        // tap unclaimed.
        if (shown) {
            hide();
        } else {
            showDefault();
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the gesture detector. Returning true keeps the overlay receiving the
        // rest of the gesture.
        getGestureDetector().onTouchEvent(event);
        return true;
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent paramMotionEvent) {
        // Trackball movement keeps or brings the controls up for 5000 ms, without consuming the
        // event.
        show(5000, false);
        return false;
    }

    /**
     * Shows with the configured timeout; on a shown overlay it only restarts the auto-hide
     * countdown.
     */
    public final void showDefault() {
        show(showTimeout, false);
    }

    /**
     * The argument is in milliseconds: 3,725,000 → 3725 s → 1 h, 2 min, 5 s → 1:02:05. Under an
     * hour the result is mm:ss, e.g. 65,000 → 01:05. The shared builder is cleared first because
     * the Formatter appends to it.
     */
    public final String formatTime(int seconds) {
        long timeSec = seconds / 1000;
        int minutes = (int) (timeSec / 60 % 60);
        int hours = (int) (timeSec / 3600);
        timeSec %= 60;
        formatBuilder.setLength(0);
        return (hours > 0 ? formatter.format("%d:%02d:%02d", Integer.valueOf(hours),
                Integer.valueOf(minutes), Integer.valueOf((int) timeSec))
                : formatter.format("%02d:%02d", Integer.valueOf(minutes),
                        Integer.valueOf((int) timeSec))).toString();
    }

    /**
     * Recomputes the overlay window and every layer whose params already exist, from the anchor's
     * current screen position and size, using the same formulas as the lazy getters. It only edits
     * the params objects; show() calls it before addView, so layers added afterwards use the new
     * values.
     */
    public final void updateLayoutPositions() {
        int[] offsets = new int[2];
        anchorView.getLocationOnScreen(offsets);
        decorView.measure(
                MeasureSpec.makeMeasureSpec(anchorView.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));

        // The overlay window takes the anchor's width and screen origin.
        windowParams.width = anchorView.getWidth();
        windowParams.x = offsets[0];
        windowParams.y = offsets[1];
        if (null != topControllerView && null != topLayoutParams) {
            topControllerView.measure(
                    View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(),
                            Integer.MIN_VALUE),
                    View.MeasureSpec.makeMeasureSpec(
                            this.anchorView.getHeight(),
                            Integer.MIN_VALUE));
            if (context.getResources().getConfiguration().orientation == 2) {
                topLayoutParams.x = 0;
                topLayoutParams.y = DensityUtils.getScreenSize(context).topOffset;
            } else {
                topLayoutParams.x = offsets[0];
                topLayoutParams.y = 0;
            }
        }

        if (null != bottomControllerView && null != bottomLayoutParams) {
            bottomControllerView.measure(
                    View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(),
                            Integer.MIN_VALUE),
                    View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(),
                            Integer.MIN_VALUE));
            bottomLayoutParams.x = offsets[0];
            bottomLayoutParams.y = anchorView.getHeight() + offsets[1]
                    - bottomControllerView.getMeasuredHeight();
        }

        if (null != leftControllerView && null != leftLayoutParams) {
            leftControllerView.measure(
                    View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(),
                            Integer.MIN_VALUE),
                    View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(),
                            Integer.MIN_VALUE));
            // The left bar's x is pinned to 0, as in its getter.
            leftLayoutParams.x = 0;
            leftLayoutParams.y = (anchorView.getHeight()
                    - leftControllerView.getMeasuredHeight()) / 2 + offsets[1];
        }

        if (null != rightControllerView && null != rightLayoutParams) {
            rightControllerView.measure(
                    View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(),
                            Integer.MIN_VALUE),
                    View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(),
                            Integer.MIN_VALUE));
            rightLayoutParams.x = anchorView.getWidth()
                    - rightControllerView.getMeasuredWidth();
            rightLayoutParams.y = (anchorView.getHeight()
                    - rightControllerView.getMeasuredHeight()) / 2 + offsets[1];
        }

        if (null != middleControllerView && null != middleLayoutParams) {
            middleControllerView.measure(
                    View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(),
                            Integer.MIN_VALUE),
                    View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(),
                            Integer.MIN_VALUE));
            middleLayoutParams.x = (anchorView.getWidth()
                    - middleControllerView.getMeasuredWidth()) / 2 + offsets[0];
            middleLayoutParams.y = (anchorView.getHeight()
                    - middleControllerView.getMeasuredHeight()) / 2 + offsets[1];
        }
    }

    /**
     * showType 1 forces the pause icon, −1 follows mediaPlayer.isPlaying(), and any other value
     * shows the play icon. Icons are the platform's own drawables looked up by name, and the
     * content description switches to match. Does nothing until the bottom layer exists.
     */
    public final void updatePlayPauseIcon(int showType) {
        if (bottomControllerView != null && pauseButton != null) {
            Resources systemResources = Resources.getSystem();
            CharSequence contentDescription;
            if (1 == showType || -1 == showType && mediaPlayer.isPlaying()) {
                pauseButton.setImageResource(systemResources
                        .getIdentifier("ic_media_pause", "drawable", "android"));
                contentDescription = pauseLabel;

            } else {
                pauseButton.setImageResource(systemResources
                        .getIdentifier("ic_media_play", "drawable", "android"));
                contentDescription = playLabel;
            }
            pauseButton.setContentDescription(contentDescription);
        }
    }

    /**
     * Moves the layout listener from the old anchor to the new one. It then replaces all children
     * of this overlay with one full-size, non-clickable view with a fixed background colour. A
     * null anchor leaves show() and hide() inert.
     */
    public void setAnchorView(View paramView) {
        if (this.anchorView != null) {
            this.anchorView.removeOnLayoutChangeListener(anchorLayoutListener);
        }
        this.anchorView = paramView;
        if (paramView != null) {
            paramView.addOnLayoutChangeListener(anchorLayoutListener);
        }
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        removeAllViews();
        View mock = new View(getContext());
        mock.setBackgroundColor(-2013265920);
        mock.setClickable(false);
        addView(mock, localLayoutParams);
    }

    @Override
    public void setEnabled(boolean enable) {
        // Seek controls are enabled only when enable is true and the duration is positive; next
        // and previous are always disabled. updateButtonStates then disables anything the player
        // cannot do, so enable = true never turns on an unsupported control.
        if (pauseButton != null) {
            pauseButton.setEnabled(enable);
        }
        if (this.fastForwardButton != null) {
            fastForwardButton.setEnabled((enable && this.mediaPlayer.getDuration() > 0));
        }
        if (rewindButton != null) {
            this.rewindButton.setEnabled((enable && this.mediaPlayer.getDuration() > 0));
        }
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }
        if (prevButton != null) {
            prevButton.setEnabled(false);
        }
        if (progressBar != null) {
            this.progressBar.setEnabled((enable && mediaPlayer.getDuration() > 0));
        }
        updateButtonStates();
        super.setEnabled(enable);
        if (enable) {
            requestFocus();
        }
    }

    public void setEventCallback(ControllerEventCallback listener) {
        this.eventCallback = listener;
    }

    /**
     * A view supplied here is used as-is: show() adds it without the lock click wiring it gives an
     * inflated left layer.
     */
    public void setLeftControllerView(View leftControllerView) {
        this.leftControllerView = leftControllerView;
    }

    /**
     * Takes effect only while the left layer has not been inflated.
     */
    public void setLeftControllerViewId(int leftLayoutId) {
        this.leftLayoutId = leftLayoutId;
    }

    /**
     * Updates only the flag and the checkbox; unlike a click on the lock view, it neither hides
     * nor shows layers. The left layer must contain a CheckBox with the lock id.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (leftControllerView != null) {
            CheckBox checkBox = leftControllerView
                    .findViewById(R.id.bbc_mc_id_left_lock_view);
            checkBox.setChecked(locked);
        }
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl paramMediaPlayerControl) {
        this.mediaPlayer = paramMediaPlayerControl;
        // Refreshes the pause icon right away so it matches the new player's state.
        updatePlayPauseIcon(-1);
    }

    public void setRightControllerView(View rightControllerView) {
        this.rightControllerView = rightControllerView;
        // Unlike the top and left setters, this wires the rotate view to onClick. If the view
        // lacks it, the lookup throws and the view is dropped.
        if (this.rightControllerView != null) {
            try {
                this.rightControllerView.findViewById(R.id.bbc_mc_id_right_screen_rotate_view)
                        .setOnClickListener(this);

            } catch (Exception rotateException) {
                rotateException.getMessage();
                this.rightControllerView = null;
            }
        }
    }

    public void setShowTimeout(int showTimeout) {
        // Applies from the next showDefault or unlock.
        this.showTimeout = showTimeout;
    }

    public void setTitle(String title) {
        // Null is ignored. The title is kept for the top layer's first inflation and, if the title
        // view already exists, shown at once.
        if (title != null) {
            this.title = title;
            if (this.titleView != null) {
                this.titleView.setText(title);
            }
        }
    }

    public void setTopControllerView(View topControllerView) {
        // Used as-is: show() adds a supplied view without wiring clicks or looking up the battery,
        // time and title views.
        this.topControllerView = topControllerView;
    }

    public void setTopControllerViewLayout(int topControllerViewLayoutId) {
        // Takes effect only before the top layer is first inflated.
        this.topLayoutId = topControllerViewLayoutId;
    }
}
