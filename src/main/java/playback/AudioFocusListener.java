package playback;

import android.media.AudioManager;

import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;

/** Audio focus for the video view: playback pauses when another app takes the focus. */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final DVideoView videoView;

    public AudioFocusListener(DVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only full and transient loss pause; a duckable loss is ignored, and regaining focus does
        // not resume playback.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            videoView.pause();
        }
    }
}
