/*
 * Stores the video size, sample aspect ratio and rotation given by the render view's setters.
 * doMeasure turns a pair of measure specs into measuredWidth and measuredHeight, which the render
 * views read in onMeasure.
 */
package mediacontrol;

import android.view.View;

import java.lang.ref.WeakReference;

/** Measures a render view so the video keeps its aspect ratio inside the space it is given. */
public final class MeasureHelper {
    public final WeakReference<View> weakView;
    public int videoWidth;
    public int videoHeight;
    public int videoSarNum;
    public int videoSarDen;
    public int videoRotation;
    public int aspectRatio;
    public int measuredWidth;
    public int measuredHeight;

    public MeasureHelper(View view) {
        weakView = new WeakReference<>(view);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        this.videoSarNum = videoSarNum;
        this.videoSarDen = videoSarDen;
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** Fits the video into the given space; a rotation of 90 or 270 swaps the sides. */
    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Swapping the specs makes a quarter-turned video fit the space its rotated sides will
        // take.
        if (videoRotation == 90 || videoRotation == 270) {
            int spec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = spec;
        }
        // Until both video sides are known, these defaults, taken from the spec and the video
        // size, are the result.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            float videoRatio = (float) videoWidth / videoHeight;
            if (videoSarNum > 0 && videoSarDen > 0) {
                // A non-square sample ratio stretches the display ratio: 640x480 with SAR 4:3
                // gives 1.333 * 4 / 3 = 1.778.
                videoRatio = videoRatio * videoSarNum / videoSarDen;
            }
            // The video fills the height when the space is wider than the video, else it fills the
            // width: in a 1080x1080 space a 1.778 video becomes 1080x607.
            if (specWidth > specHeight * videoRatio) {
                width = (int) (specHeight * videoRatio);
                height = specHeight;
            } else {
                width = specWidth;
                height = (int) (specWidth / videoRatio);
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }
}
