/*
 * Exercises MediaControllerOverlay by calling its gesture callbacks directly: onDown and onScroll
 * stand for swipes, and a seek bar listener stands for drags. setUp lays out a 1000 by 1000 px
 * anchor, attaches the overlay to it with the fake Player and shows it. Swipes are then checked
 * against the player's position, the AudioManager music volume or the window's screenBrightness.
 * The middle text view gives the feedback shown for each swipe.
 */
package ui.mediacontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules of the controls: swipe seeking, volume and brightness swipes, the lock, and the seek bar and its place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaControllerOverlayTest {
    private Activity activity;
    private MediaControllerOverlay overlay;
    private AudioManager audio;
    private final Player player = new Player();

    /** The player as the controls see it: a position and a duration. */
    static final class Player implements MediaController.MediaPlayerControl {
        int position;
        int duration = 60000;
        boolean playing = true;
        public void start() { playing = true; }
        public void pause() { playing = false; }
        public int getDuration() { return duration; }
        public int getCurrentPosition() { return position; }
        public void seekTo(int pos) { position = pos; }
        public boolean isPlaying() { return playing; }
        public int getBufferPercentage() { return 0; }
        public boolean canPause() { return true; }
        public boolean canSeekBackward() { return true; }
        public boolean canSeekForward() { return true; }
        public int getAudioSessionId() { return 0; }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        FrameLayout anchor = new FrameLayout(activity);
        // Measuring and laying out the anchor gives it its 1000 px size; the brightness steps and
        // the bar position below are derived from it.
        anchor.measure(1000, 1000);
        anchor.layout(0, 0, 1000, 1000);
        overlay = new MediaControllerOverlay(activity);
        overlay.setAnchorView(anchor);
        overlay.setMediaPlayer(player);
        overlay.show(0, false);
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Starts a gesture at (x, 500) and scrolls by dx, dy; x = 100 falls in the left half and x =
     * 900 in the right. The result tells whether the overlay consumed the scroll.
     */
    private boolean scroll(float x, float dx, float dy) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 500, 0);
        overlay.onDown(down);
        return overlay.onScroll(down, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - dx, 500 - dy, 0), dx, dy);
    }

    @Test
    public void aHorizontalSwipeSeeksOneSecondPerStepWithinTheVideo() {
        player.position = 10000;
        // A negative dx means the finger moved right, which seeks forward one step: 10000 becomes
        // 11000.
        scroll(100, -20, 0);
        assertEquals(11000, player.position);
        // Null events still seek here, so the overlay acts on the gesture that scroll() began; dx
        // 20 steps back to 10000.
        overlay.onScroll(null, null, 20, 0);
        assertEquals(10000, player.position);
        assertEquals("00:10/01:00", overlay.middleTextView.getText().toString());

        player.position = 500;
        // Seeking is clamped to the video: 500 - 1000 gives 0, and 59500 + 1000 below gives 60000.
        scroll(100, 20, 0);
        assertEquals(0, player.position);
        player.position = 59500;
        scroll(100, -20, 0);
        assertEquals(60000, player.position);

        // A zero duration blocks seeking; the position stays at 5000 and the live-TV message is
        // shown instead.
        player.duration = 0;
        player.position = 5000;
        scroll(100, -20, 0);
        assertEquals(5000, player.position);
        assertEquals("电视直播不能快进快退哦~", overlay.middleTextView.getText().toString());
    }

    @Test
    public void theRightHalfSetsTheVolumeWithinItsRange() {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        // An upward swipe from max - 1 reaches max, a further step stays there, and the text reads
        // 100%.
        scroll(900, 0, 20);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        overlay.onScroll(null, null, 0, 20);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", overlay.middleTextView.getText().toString());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        // Two downward steps from volume 1 end at 0, not below.
        scroll(900, 0, -20);
        overlay.onScroll(null, null, 0, -20);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theLeftHalfSetsTheBrightnessBetweenOneHundredthAndFull() {
        // Unset brightness starts from the middle; 100 px on a 1000 px anchor is a tenth.
        scroll(100, 0, 100);
        assertEquals(0.6F, activity.getWindow().getAttributes().screenBrightness, 0.001F);
        // A further 900 px is 0.9, so 0.6 would reach 1.5; the value is held at 1.0.
        overlay.onScroll(null, null, 0, 900);
        assertEquals(1.0F, activity.getWindow().getAttributes().screenBrightness, 0.001F);
        // A 2000 px downward swipe would go below zero; the floor is 0.01, shown as "1%".
        overlay.onScroll(null, null, 0, -2000);
        assertEquals(0.01F, activity.getWindow().getAttributes().screenBrightness, 0.001F);
        assertEquals("1%", overlay.middleTextView.getText().toString());
    }

    @Test
    public void lockedControlsIgnoreSwipes() {
        overlay.setLocked(true);
        player.position = 10000;
        // The scroll is still reported as consumed while locked, yet the position does not move.
        assertTrue(scroll(100, -20, 0));
        assertEquals(10000, player.position);
    }

    @Test
    public void theSeekBarRunsFromZeroToOneThousand() {
        // the first show puts the bar with the seek bar inside the anchor's bottom edge
        View bar = overlay.bottomControllerView;
        assertEquals(1000 - bar.getMeasuredHeight(), ((WindowManager.LayoutParams) bar.getLayoutParams()).y);
        // Tracking starts before the fromUser change, as a real drag would call them.
        overlay.seekBarListener.onStartTrackingTouch(overlay.progressBar);
        overlay.seekBarListener.onProgressChanged(overlay.progressBar, 250, true);
        // The bar runs 0..1000, so progress 250 of a 60000 ms video seeks to 250 * 60000 / 1000 =
        // 15000 ms.
        assertEquals(15000, player.position);
        assertEquals("00:15", overlay.currentTimeView.getText().toString());
        overlay.seekBarListener.onStopTrackingTouch(overlay.progressBar);

        player.position = 45000;
        overlay.updateProgress(-1);
        // The other way round, 45000 of 60000 ms puts the bar at 45000 * 1000 / 60000 = 750.
        assertEquals(750, overlay.progressBar.getProgress());
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s; hours are not padded, unlike the "00:15" form
        // used below an hour.
        assertEquals("1:02:05", overlay.formatTime(3725000));
    }
}
