/*
 * Plays generated video files through the app's player screen and the library's player screen.
 * open() walks from MainActivity through the viewer's play button to VideoPlayActivity.
 * playerScreen() starts VideoPlayerActivity directly with a VideoInfo extra. Both then call
 * createSurface, because the render surface only comes from the host once the window is drawn.
 * runUntil() polls a condition while it advances the main looper and sleeps, since the player
 * reports its state asynchronously. The @Before method supplies the storage stats and the battery
 * level that the controls read.
 */
package com.melsabex.android.app.aifm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.melsabex.android.app.aifm.R;

import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.ixrotor.dike.lib.bobo.ui.activity.VideoPlayerActivity;
import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import app.player.MediaPlayerWrapper;
import app.player.TestVideos;
import app.resource.ResourceItem;
import app.zalriro.viewer.ContentMaskView;
import ui.mediacontrol.MediaControllerOverlay;
import video.VideoInfo;

/**
 * Playing a video from the viewer's play button through the real player classes: the controls
 * show the title and the duration the player reports, pause, the seek bar, fast-forward, the
 * volume and brightness swipes, the error dialog for an unreadable file, and playing again after
 * the app comes back from the background.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Gives each test its own directory for the generated video files and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void battery() {
        // The host's storage: Robolectric reports 0 bytes unless stats are registered.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        // The host's sticky battery broadcast, read by the top bar.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
    }

    @Test
    public void playsAVideoWithItsControls() throws Exception {
        VideoPlayActivity page = open(TestVideos.webm(folder.getRoot()), "movie.webm").get();
        // Playback starts only after the player prepares asynchronously, so the state is polled.
        runUntil(() -> page.videoView.isPlaying());
        MediaControllerOverlay controls = page.mediaController;
        MediaPlayerWrapper player = (MediaPlayerWrapper) page.videoView.player;
        assertEquals("movie.webm", controls.titleView.getText().toString());
        // The clip lasts 60 s, so the middle of the seek bar means 30000 ms.
        assertEquals("01:00", controls.totalTimeView.getText().toString());
        // 45 / 50 = 0.9; the progress is cast to int, giving "90%".
        assertEquals("90%", (int) controls.batteryView.progress + "%");

        controls.pauseButton.performClick();
        // The pause button toggles playWhenReady on the wrapped player: false after the first
        // click, true after the second.
        assertFalse(player.player.getPlayWhenReady());
        controls.pauseButton.performClick();
        assertTrue(player.player.getPlayWhenReady());

        // a touch in the middle of the shown seek bar
        SeekBar bar = controls.progressBar;
        // The bar must be shown and laid out, or the touch coordinates below would not land on its
        // track.
        assertTrue(bar.isShown());
        // X centre of the track between the paddings. For example, width 500 with 20 px of padding
        // on each side gives 20 + 460 / 2 = 250.
        float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, middle, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, middle, bar.getHeight() / 2f, 0));
        long position = player.getCurrentPosition();
        // Half of the 60000 ms clip is 30000 ms; 1000 ms of tolerance covers the rounding of the
        // touch to the bar's steps.
        assertEquals(30000, position, 1000);
        controls.fastForwardButton.performClick();
        // Fast-forward adds 15000 ms to the position just read, so about 45000 ms, within 100 ms.
        assertEquals(position + 15000, player.getCurrentPosition(), 100);

        AudioManager audio = (AudioManager) page.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int width = controls.anchorView.getWidth();
        // A swipe on the right quarter of the view raises the music volume by one step.
        swipeUp(page, width * 3 / 4);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A swipe on the left quarter raises the window brightness above half.
        swipeUp(page, width / 4);
        assertTrue(page.getWindow().getAttributes().screenBrightness > 0.5F);
    }

    @Test
    public void anUnreadableFileShowsTheErrorDialog() throws Exception {
        VideoPlayActivity page = open(TestVideos.unreadable(folder.getRoot()), "broken.mp4").get();
        // The error surfaces as the dialog field being set and shown, while the activity stays
        // open.
        runUntil(() -> page.dialog != null && page.dialog.isShowing());
        assertFalse(page.isFinishing());
    }

    /** The library's player screen, started as a caller starts it, with a "video_info" extra. */
    @Test
    public void thePlayerScreenPlaysItsVideoInfo() throws Exception {
        VideoPlayerActivity page = playerScreen(TestVideos.webm(folder.getRoot())).get();
        runUntil(() -> page.videoView.isPlaying());
        assertEquals("movie.webm", page.mediaControl.titleView.getText().toString());
        // The player screen started from outside shows the title from VideoInfo and keeps the
        // bottom-right menu invisible.
        assertEquals(View.INVISIBLE, page.mediaControl.findControlView(R.id.bbc_mc_id_bottom_right_menu).getVisibility());
    }

    /** The user sends the app to the background during playback and comes back, on either player screen. */
    @Test
    public void thePlayersPauseInTheBackgroundAndPlayAgainOnReturn() throws Exception {
        File movie = TestVideos.webm(folder.getRoot());
        ActivityController<VideoPlayActivity> page = open(movie, "movie.webm");
        // Both player screens go through the same background round trip with the same file.
        toTheBackgroundAndBack(page, page.get().videoView);
        ActivityController<VideoPlayerActivity> player = playerScreen(movie);
        toTheBackgroundAndBack(player, player.get().videoView);
    }

    /**
     * Waits for playback, then pauses and stops the page as going to the background does, and
     * expects playback to have stopped by then. It then restarts and resumes the page and waits
     * for playback to start again.
     */
    private static void toTheBackgroundAndBack(ActivityController<?> page, DVideoView video) throws InterruptedException {
        runUntil(video::isPlaying);
        page.pause().stop();
        assertFalse("still playing in the background", video.isPlaying());
        page.restart().resume();
        runUntil(video::isPlaying);
    }

    /** A caller's start of the library's player screen for file, with its surface created. */
    private static ActivityController<VideoPlayerActivity> playerScreen(File file) {
        VideoInfo info = new VideoInfo();
        info.url = file.getAbsolutePath();
        info.title = "movie.webm";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("video_info", info);
        // setup() brings the screen to resumed; the surface is created only after that.
        ActivityController<VideoPlayerActivity> page = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        createSurface(page.get().videoView);
        return page;
    }

    /** From the app's start: the viewer shows the video item, and its play button opens the player. */
    private ActivityController<VideoPlayActivity> open(File file, String name) {
        // Supplies the started app whose recorded intents are read back below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ResourceItem item = new ResourceItem();
        item.setResType(1);
        item.setComeFrom(1);
        item.setResName(name);
        item.setResLocationPath(file.getAbsolutePath());
        item.setResUri(Uri.fromFile(file));
        item.setResSize(file.length());
        List<ResourceItem> items = new ArrayList<>();
        items.add(item);
        // The intent that launch() starts is read back through the main activity's shadow and then
        // used to build the viewer.
        SingleImageDisplayActivity.launch(items, 0);
        SingleImageDisplayActivity viewer = Robolectric.buildActivity(SingleImageDisplayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets the viewer run its posted work before its page is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ContentMaskView) viewer.pagerAdapter.createPageView(0)).getMaskImageView().performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        // The play button must target VideoPlayActivity; the test then builds that screen from the
        // same intent.
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoPlayActivity> page = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        createSurface(page.get().videoView);
        return page;
    }

    /** The host creates the render view's surface once the window is drawn. */
    public static void createSurface(DVideoView videoView) {
        // The cast assumes the render view is backed by a SurfaceView.
        SurfaceView surface = (SurfaceView) videoView.renderView.getView();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes callbacks during surfaceCreated
        // does not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** A vertical swipe upwards over the video at x. */
    private static void swipeUp(VideoPlayActivity page, int x) {
        long t = SystemClock.uptimeMillis();
        // The swipe starts at the vertical middle and moves 120 px upwards over 100 ms.
        int y = page.videoView.getHeight() / 2;
        page.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 120, 0));
        page.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 120, 0));
    }

    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // A 10-second deadline on the wall clock; fail() throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass advances looper time by 10 ms and also sleeps 5 ms of real time, so player
            // threads outside the looper can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
