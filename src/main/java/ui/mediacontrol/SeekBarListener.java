package ui.mediacontrol;

import android.widget.SeekBar;

/**
 * The bottom seek bar: while dragging the controls stay up and the progress tick stops; each
 * change the user makes seeks to its share of the duration (the bar runs 0..1000).
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MediaControllerOverlay overlay;

    public SeekBarListener(MediaControllerOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // 3600000 ms is one hour, so the controls do not hide during a drag.
        overlay.show(3600000, false);
        overlay.seeking = true;
        // Message 2 is the progress tick; stopping it keeps the tick from moving the thumb while
        // it is held.
        overlay.handler.removeMessages(2);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Progress set by code, such as the tick, also lands here and must not seek.
        if (!fromUser) {
            return;
        }
        long duration = overlay.mediaPlayer.getDuration();
        // Computed in long because duration × 1000 can exceed int. Example: progress 250 on 120000
        // ms gives 30000.
        int newPosition = (int) (duration * progress / 1000L);
        overlay.mediaPlayer.seekTo(newPosition);
        if (overlay.currentTimeView != null) {
            overlay.currentTimeView.setText(overlay.formatTime(newPosition));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // seeking is cleared first, so the progress and icon updates below take effect.
        overlay.seeking = false;
        overlay.updateProgress(-1);
        overlay.updatePlayPauseIcon(-1);
        overlay.show(overlay.showTimeout, false);
        // Restarts the progress tick that onStartTrackingTouch removed.
        overlay.handler.sendEmptyMessage(2);
    }
}
