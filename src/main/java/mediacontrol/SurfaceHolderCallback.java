/*
 * Mirrors the SurfaceHolder's lifecycle into fields and forwards each event to every registered
 * RenderCallback, so a late callback can be replayed the current state. renderCallbackMap must be
 * set before any callback is added or any surface event arrives.
 */
package mediacontrol;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.Map;

import playback.RenderCallback;
import player.VideoPlayer;

/**
 * Follows the surface of a {@link SurfaceRenderView} and tells each render callback when it is
 * created, changed and destroyed; it is also the surface handed to the player.
 */
public final class SurfaceHolderCallback implements SurfaceHolder.Callback, MediaSource {
    public Map<RenderCallback, Object> renderCallbackMap;
    public WeakReference<SurfaceRenderView> weakSurfaceView;
    public SurfaceHolder surfaceHolder;
    public boolean formatChanged;
    public int format;
    public int width;
    public int height;

    /** A callback added after the surface exists hears about it at once. */
    public void addRenderCallback(RenderCallback callback) {
        renderCallbackMap.put(callback, callback);
        // A callback added after surfaceChanged hears created and then changed, the same order a
        // live surface gives.
        if (surfaceHolder != null) {
            callback.onSurfaceCreated(this, width, height);
        }
        if (formatChanged) {
            callback.onSurfaceChanged(this, format, width, height);
        }
    }

    @Override
    public void bindPlayer(VideoPlayer player) {
        if (player != null) {
            // The player gets the current holder, which is null after surfaceDestroyed.
            player.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // A new surface has no known format or size yet, so created reports 0x0 and the replay in
        // addRenderCallback skips onSurfaceChanged.
        formatChanged = false;
        format = 0;
        width = 0;
        height = 0;
        for (RenderCallback callback : renderCallbackMap.keySet()) {
            callback.onSurfaceCreated(this, 0, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        formatChanged = true;
        this.format = format;
        this.width = width;
        this.height = height;
        for (RenderCallback callback : renderCallbackMap.keySet()) {
            callback.onSurfaceChanged(this, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder and the flag means a callback added now hears nothing until the next
        // surface.
        surfaceHolder = null;
        formatChanged = false;
        for (RenderCallback callback : renderCallbackMap.keySet()) {
            callback.onSurfaceDestroyed(this);
        }
    }
}
