package mediacontrol;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import java.lang.ref.WeakReference;
import java.util.Map;

import playback.RenderCallback;
import player.VideoPlayer;

/**
 * Follows the surface texture of a {@link TextureRenderView} and tells each render callback when
 * it is created, changed and destroyed; it is also the surface handed to the player.
 */
public final class TextureRenderCallback implements TextureView.SurfaceTextureListener, MediaSource {
    /**
     * When true, the view does not release the texture when its surface is destroyed.
     */
    public boolean ownSurfaceTexture;
    public Map<RenderCallback, Object> renderCallbackMap;
    public WeakReference<TextureRenderView> weakRenderView;
    public SurfaceTexture surfaceTexture;
    public int width;
    public int height;

    /** A callback added after the texture exists hears about it at once. */
    public void addRenderCallback(RenderCallback callback) {
        renderCallbackMap.put(callback, callback);
        if (surfaceTexture != null) {
            callback.onSurfaceCreated(this, width, height);
            // A texture view reports no pixel format, so 0 is passed.
            callback.onSurfaceChanged(this, 0, width, height);
        }
    }

    @Override
    public void bindPlayer(VideoPlayer player) {
        if (player != null) {
            // Each call wraps the texture in a new Surface.
            player.setSurface(surfaceTexture == null ? null : new Surface(surfaceTexture));
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The size is stored so callbacks added later are told it.
        surfaceTexture = surface;
        this.width = width;
        this.height = height;
        for (RenderCallback callback : renderCallbackMap.keySet()) {
            callback.onSurfaceCreated(this, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        this.width = width;
        this.height = height;
        for (RenderCallback callback : renderCallbackMap.keySet()) {
            callback.onSurfaceChanged(this, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The texture is not cleared here, so addRenderCallback and bindPlayer still use it
        // afterwards.
        surfaceTexture = surface;
        for (RenderCallback callback : renderCallbackMap.keySet()) {
            callback.onSurfaceDestroyed(this);
        }
        // The view releases the texture unless this callback keeps it.
        return ownSurfaceTexture;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
