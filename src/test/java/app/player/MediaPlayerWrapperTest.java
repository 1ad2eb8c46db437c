/*
 * Drives MediaPlayerWrapper on files written by TestVideos. open wires the listeners and starts
 * asynchronous preparation. runUntil then idles the main looper until a listener has recorded the
 * awaited callback. One test plays, seeks, pauses and releases a valid video. The other checks
 * that an unreadable file reports an error and never prepares.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.PlaybackException;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPlayerWrapperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A one-element array, so the listener lambda can update a count that the tests read back.
     */
    private final int[] prepared = new int[1];
    /**
     * Holds the error listener's what and extra. extra stays 0 until an error arrives, and the
     * error test waits on that change.
     */
    private final int[] error = {0, 0};

    private MediaPlayerWrapper open(File file) throws Exception {
        MediaPlayerWrapper player = new MediaPlayerWrapper();
        player.context = RuntimeEnvironment.getApplication();
        player.listener = new PlayerEventListener(player);
        player.headers = new HashMap<>();
        player.preparedListener = p -> prepared[0]++;
        player.errorListener = (what, extra) -> {
            error[0] = what;
            error[1] = extra;
            return true;
        };
        player.setDataSource(player.context, Uri.fromFile(file), null);
        player.prepareAsync();
        return player;
    }

    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // A 10 s wall-clock deadline. Each round advances the main looper by 10 ms, then sleeps 5
        // ms so the playback thread can post its callbacks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    @Test
    public void playsSeeksPausesAndReleasesAFile() throws Exception {
        MediaPlayerWrapper player = open(TestVideos.webm(folder.getRoot()));
        runUntil(() -> prepared[0] > 0);
        // 60000 ms is the duration the generated WebM file declares.
        assertEquals(60000, player.getDuration());
        assertFalse(player.isPlaying());

        player.start();
        assertTrue(player.isPlaying());
        player.seekTo(1500);
        runUntil(() -> player.player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY);
        // Allows 100 ms either side of the 1500 ms seek target.
        assertEquals(1500, player.getCurrentPosition(), 100);
        // ready again after the seek, but prepared only once
        assertEquals(1, prepared[0]);
        player.pause();
        assertFalse(player.isPlaying());

        // Taken before release, because release sets the player field to null. The join then shows
        // that the playback thread ended within 5 s.
        Looper playbackLooper = player.player.getPlaybackLooper();
        player.release();
        assertNull(player.player);
        playbackLooper.getThread().join(5000);
        assertFalse(playbackLooper.getThread().isAlive());
    }

    @Test
    public void unreadableFileReportsAnError() throws Exception {
        open(TestVideos.unreadable(folder.getRoot()));
        runUntil(() -> error[1] != 0);
        assertEquals(-1, error[0]);
        assertEquals(PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED, error[1]);
        assertEquals(0, prepared[0]);
    }
}
