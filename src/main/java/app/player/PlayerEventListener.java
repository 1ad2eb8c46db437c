/*
 * Translates ExoPlayer callbacks into the VideoPlayer-style listeners held on the wrapper it is
 * built with. Size, error and playback-state events read the wrapper's listener fields at callback
 * time and call whichever one is set, while buffering and playing changes go through the wrapper's
 * notifyInfo(). A private prepared flag makes onPrepared fire once per preparation and is cleared
 * only when the player goes idle.
 */
package app.player;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.video.VideoSize;

import player.OnCompletionListener;
import player.OnErrorListener;
import player.OnPreparedListener;
import player.OnVideoSizeChangedListener;

/** Event listener for the player. */
public final class PlayerEventListener implements Player.Listener {
  public final MediaPlayerWrapper player;
  /**
   * Set on the first READY state and cleared on IDLE, so later READY states after buffering or
   * seeking do not call onPrepared again.
   */
  private boolean prepared;

  public PlayerEventListener(MediaPlayerWrapper player) {
    this.player = player;
  }

  @Override
  public void onMetadata(Metadata metadata) {}

  @Override
  public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}

  /**
   * The size is stored before notifying, so getVideoWidth() and getVideoHeight() already return
   * the new size inside the callback.
   */
  @Override
  public void onVideoSizeChanged(VideoSize videoSize) {
    int width = videoSize.width;
    int height = videoSize.height;
    player.videoWidth = width;
    player.videoHeight = height;
    OnVideoSizeChangedListener listener = player.sizeListener;
    if (listener != null) {
      listener.onVideoSizeChanged(player, width, height);
    }
  }

  @Override
  public void onPlayerError(PlaybackException error) {
    // The first argument passed on is always -1; the ExoPlayer error code goes in the second.
    int exo_code = error.errorCode;
    OnErrorListener listener = player.errorListener;
    if (listener != null) {
      listener.onError(-1, exo_code);
    }
  }

  @Override
  public void onPlaybackStateChanged(int state) {
    switch (state) {
      case Player.STATE_IDLE:
      // Both IDLE and ENDED report completion, but only IDLE resets prepared, so reaching READY
      // again after ENDED gives no new onPrepared.
      case Player.STATE_ENDED:
        if (state == Player.STATE_IDLE) {
          prepared = false;
        }
        OnCompletionListener listener4 = player.completionListener;
        if (listener4 != null) {
          listener4.onCompletion(player);
        }
        break;
      // Every entry into the ready state also reports MEDIA_INFO_BUFFERING_END, even if no
      // buffering start was reported before it.
      case Player.STATE_READY:
        OnPreparedListener listener3 = player.preparedListener;
        if (listener3 != null && !prepared) {
          listener3.onPrepared(player);
        }
        prepared = true;

        player.notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, player.player.getBufferedPercentage());
        break;
      case Player.STATE_BUFFERING:
        player.notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, player.player.getBufferedPercentage());
        break;
      default:
        break;
    }
  }

  @Override
  public void onIsPlayingChanged(boolean isPlaying) {
    player.notifyInfo(10200, isPlaying ? 1 : 0);
  }
}
