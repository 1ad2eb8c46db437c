package app.player;

import android.media.MediaPlayer;

import e1.g0_2;
import e1.g1_2;
import e1.j0_2;
import e1.k1_2;
import e1.l0_2;
import e1.l_2;
import e1.p0_2;
import e1.r0_2;
import e1.s0_2;
import e1.t0_2;

import java.util.List;

import l1.s_2;

import ua.e_2;
import ua.f_2;

/** Event listener for the player. */
public final class PlayerEventListener implements s0_2 {
  public final MediaPlayerWrapper player;

  public PlayerEventListener(MediaPlayerWrapper player) {
    this.player = player;
  }

  @Override
  public void G(l0_2 metadata) {}

  @Override
  public void v(l_2 mediaMetadata) {}

  /**
   * The size is stored before notifying, so f() and j() already return the new size inside the
   * callback.
   */
  @Override
  public void a(k1_2 videoSize) {
    int width = videoSize.a;
    int height = videoSize.b;
    player.videoWidth = width;
    player.videoHeight = height;
    f_2 listener = player.c;
    if (listener != null) {
      listener.n(player, width, height);
    }
  }

  @Override
  public void c(int state) {
    // no-op
  }

  @Override
  public void d(s_2 error) {
    // The first argument is always -1 and the player's error code goes second.
    int exo_code = error.a_4;
    ua.c_2 listener = player.d;
    if (listener != null) {
      listener.h(-1, exo_code);
    }
  }

  @Override
  public void z(int state) {
    switch (state) {
      // Idle and ended both fire the same listener.
      case 1: // idle
      case 4: // ended
        ua.b_2 listener4 = player.b;
        if (listener4 != null) {
          listener4.g();
        }
        break;
      // Every entry into state 3 also reports MEDIA_INFO_BUFFERING_END, even if no buffering start
      // was reported before it.
      case 3:
        e_2 listener3 = player.a;
        if (listener3 != null) {
          listener3.e(player);
        }

        player.l(MediaPlayer.MEDIA_INFO_BUFFERING_END, player.player.a());
        break;
      case 2:
        player.l(MediaPlayer.MEDIA_INFO_BUFFERING_START, player.player.a());
        break;
      default:
        break;
    }
  }

  @Override
  public void u() {}

  @Override
  public void M(boolean isPlaying) {
    // The playing flag is reported as 1 or 0 under info code 10200.
    player.l(10200, isPlaying ? 1 : 0);
  }

  @Override
  public void m() {}

  @Override
  public void b(int reason) {}

  @Override
  public void g() {}

  @Override
  public void L(g1_2 trackGroups) {}

  @Override
  public void i() {
  }

  @Override
  public void q(g0_2 mediaItem, int state) {}

  @Override
  public void J(s_2 state) {}

  @Override
  public void E(int newWindowCount, int newReason) {}

  @Override
  public void A(int oldReason, t0_2 oldPosition, t0_2 newPosition) {}

  @Override
  public void x(int state) {}

  @Override
  public void l(boolean reason) {}

  @Override
  public void e(r0_2 newPlaybackParameters) {}

  @Override
  public void C(p0_2 newParameters) {}

  @Override
  public void t(int newPlaybackState, boolean newMode) {}

  @Override
  public void s(int newPlaybackState, boolean newMode) {}

  @Override
  public void F(j0_2 newParameters) {}

  @Override
  public void p(List cues) {}

  @Override
  public void j(g1.c_2 newRepeatMode) {}

  @Override
  public void n(boolean shuffleModeEnabled) {}
}
