package mediacontrol;

import android.view.View;

import playback.RenderCallback;

/** A view the video is drawn into: a surface view or a texture view. */
public interface RenderView {
    View getView();

    /** True while the surface must reach the video size before playback starts. */
    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    /**
     * Degrees. A view that turns its content fits the video with the sides swapped for 90 and 270.
     */
    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    /**
     * Callbacks are told when the surface is created, changed and destroyed.
     */
    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);
}
