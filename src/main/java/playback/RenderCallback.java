package playback;

import mediacontrol.MediaSource;

import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;

/**
 * Joins a render view's surface to the video view: a new surface opens the video (or binds the
 * running player), a resize starts a requested playback, and a lost surface unbinds the player.
 */
public final class RenderCallback {
    public final DVideoView videoView;

    public RenderCallback(DVideoView videoView) {
        this.videoView = videoView;
    }

    public void onSurfaceCreated(MediaSource holder, int width, int height) {
        // The new surface is stored first; a running player is moved onto it, and only without a
        // player is the video opened.
        videoView.mediaSource = holder;
        if (videoView.player != null) {
            holder.bindPlayer(videoView.player);
        } else {
            videoView.openVideo();
        }
    }

    public void onSurfaceChanged(MediaSource holder, int format, int width, int height) {
        videoView.surfaceWidth = width;
        videoView.surfaceHeight = height;
        // Starts only when targetState is 3 and the surface either need not wait for a resize or
        // already has the video's size.
        boolean isValidState = videoView.targetState == 3;
        boolean hasValidSize = !videoView.renderView.shouldWaitForResize()
                || (videoView.videoWidth == width && videoView.videoHeight == height);
        if (videoView.player != null && isValidState && hasValidSize) {
            // A position kept for after preparing is applied before start; 0 means there is none.
            if (videoView.seekWhenPrepared != 0) {
                videoView.seekTo(videoView.seekWhenPrepared);
            }
            videoView.start();
        }
    }

    public void onSurfaceDestroyed(MediaSource holder) {
        // The player is kept but loses its display, so it stops drawing to the destroyed surface.
        videoView.mediaSource = null;
        if (videoView.player != null) {
            videoView.player.setDisplay(null);
        }
    }
}
