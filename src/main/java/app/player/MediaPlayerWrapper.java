package app.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import java.util.HashMap;
import java.util.Map;

import player.VideoPlayer;

/** Media player implementation backed by an ExoPlayer. */
public final class MediaPlayerWrapper extends VideoPlayer {

  public ExoPlayer player;
  public Uri uri;
  public Surface surface;
  public int videoWidth, videoHeight;
  public HashMap headers = new HashMap();
  public PlayerEventListener listener;
  public Context context;

  @Override
  public void setDataSource(Context context, Uri uri, Map headers) {
    this.context = context;
    this.uri = uri;
    if (headers != null) {
      this.headers.clear();
      this.headers.putAll(headers);
    }
  }

  @Override
  public void prepareAsync() {
    if (player != null) {
      throw new IllegalStateException("can't prepare a prepared player");
    }

    var httpDataSourceFactory =
        new PlayerSourceFactory();
    // Empty headers skip this step. Otherwise the request properties are cleared before the
    // stored headers are put in, so only the stored headers are sent.
    if (!headers.isEmpty()) {
      HashMap requestHeaders = headers;
      httpDataSourceFactory.requestProperties.clearAndSet(requestHeaders);
    }
    // Files, content and asset URIs are read directly; http(s) goes through the factory above.
    var mediaSourceFactory =
        new DefaultDataSource.Factory(
            context,
            httpDataSourceFactory);
    var renderersFactory = new DefaultRenderersFactory(context);
    var extractorsFactory = new DefaultExtractorsFactory();
    extractorsFactory.setConstantBitrateSeekingEnabled(true);
    var sourceFactory =
        new DefaultMediaSourceFactory(
            mediaSourceFactory,
            extractorsFactory);
    var builder = new ExoPlayer.Builder(context, renderersFactory, sourceFactory);
    var renderersFactory2 = new DefaultRenderersFactory(context);
    renderersFactory2.setEnableDecoderFallback(true);
    builder.setRenderersFactory(renderersFactory2);
    player = builder.build();

    // Prepare the player
    MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();
    player.setMediaItem(mediaItem);

    // The listener is registered before the surface is attached and before preparing, so early
    // size and state events reach this wrapper.
    player.addListener(listener);
    // A surface set before prepareAsync() is attached here, as setSurface() does for a non-null
    // surface.
    if (surface != null) {
      player.setVideoSurface(surface);
    }
    player.prepare();
    // Preparation leaves playback paused, so start() is needed to play.
    player.setPlayWhenReady(false);
  }

  @Override
  public void setDisplay(SurfaceHolder surfaceHolder) {
    Surface surface = (surfaceHolder == null ? null : surfaceHolder.getSurface());
    setSurface(surface);
  }

  @Override
  public void setSurface(Surface surface) {
    this.surface = surface;
    if (player != null) {
      player.setVideoSurface(surface);
    }
  }

  @Override
  public void start() {
    if (player != null) {
      player.setPlayWhenReady(true);
    }
  }

  @Override
  public void stop() {
    if (player != null) {
      player.stop();
    }
  }

  @Override
  public void pause() {
    if (player != null) {
      player.setPlayWhenReady(false);
    }
  }

  @Override
  public boolean isPlaying() {
    boolean playing = false;
    if (player != null) {
      // Ready, asked to play and not suppressed.
      if (player.getPlaybackState() == Player.STATE_READY) {
        if (player.getPlayWhenReady()) {
          if (player.getPlaybackSuppressionReason() == Player.PLAYBACK_SUPPRESSION_REASON_NONE) {
            playing = true;
          }
        }
      }
    }
    return playing;
  }

  @Override
  public void configure() {
    // no-op
  }

  @Override
  public void applyOptions() {
    // no-op
  }

  @Override
  public int getVideoSarNum() {
    return 1;
  }

  @Override
  public int getVideoSarDen() {
    return 1;
  }

  @Override
  public long getCurrentPosition() {
    return player == null ? 0 : player.getCurrentPosition();
  }

  @Override
  public long getDuration() {
    return player == null ? 0 : player.getDuration();
  }

  @Override
  public int getVideoWidth() {
    return videoWidth;
  }

  @Override
  public int getVideoHeight() {
    return videoHeight;
  }

  @Override
  public void detach() {
    if (player != null) {
      player.stop();
      // Unregisters the player event listener from the player. The event listener used by this
      // wrapper is always registered when the player is created.
      player.removeListener(listener);
      // The reference is dropped here, so the player's resources are freed here too.
      player.release();
      this.player = null;
    }
    this.surface = null;
    this.uri = null;
    this.videoWidth = this.videoHeight = 0;
  }

  @Override
  public void seekTo(long time) {
    if (player != null) {
      player.seekTo(time);
    }
  }

  @Override
  public void release() {
    if (player != null) {
      detach();
      listener = null;
    }
  }
}
