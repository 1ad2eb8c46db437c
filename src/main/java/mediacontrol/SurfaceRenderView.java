/*
 * Sizes a SurfaceView to the video through its MeasureHelper and routes render callbacks to its
 * SurfaceHolderCallback. measureHelper and surfaceCallback must be assigned before any setter,
 * callback method or layout pass runs.
 */
package mediacontrol;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import playback.RenderCallback;

/** Render view on a SurfaceView. */
public class SurfaceRenderView extends SurfaceView implements RenderView {
    public MeasureHelper measureHelper;
    public SurfaceHolderCallback surfaceCallback;

    public SurfaceRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        // Always true here, unlike the texture view; setVideoSize below resizes the surface
        // buffer.
        return true;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            // Fixing the holder's buffer to the video size makes the buffer match the video
            // pixels, while onMeasure decides the on-screen size.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        // Zero or negative values are ignored, so the last valid ratio stays in the helper.
        if (videoSarNum > 0 && videoSarDen > 0) {
            measureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        // A surface view cannot be rotated; the player turns the picture itself.
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        surfaceCallback.addRenderCallback(callback);
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        // Removing goes straight to the map, so a removed callback hears no further surface
        // events.
        surfaceCallback.renderCallbackMap.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.measuredWidth, measureHelper.measuredHeight);
    }
}
