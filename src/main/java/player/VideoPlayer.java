/*
 * An abstract player whose subclasses supply every operation: the data source, the display
 * surface, playback control, position and size queries, and release. The only concrete code here
 * is the listener fields and notifyInfo, which forwards info events to whichever info listener is
 * set.
 */
package player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * The app's player interface in the ijkplayer style: the listeners are public fields that the
 * video view fills in, and the implementation reports through the notify methods.
 */
public abstract class VideoPlayer {
    /**
     * Any of these listener fields may be null. notifyInfo is the only method shown that reads
     * one, and it checks for null first.
     */
    public OnPreparedListener preparedListener;
    public OnCompletionListener completionListener;
    public OnVideoSizeChangedListener sizeListener;
    public OnErrorListener errorListener;
    public OnInfoListener infoListener;

    public abstract void setDataSource(Context context, Uri uri, Map headers) throws IOException;

    public abstract void prepareAsync();

    public abstract void setDisplay(SurfaceHolder surfaceHolder);

    public abstract void setSurface(Surface surface);

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void configure();

    public abstract void applyOptions();

    public abstract int getVideoSarNum();

    public abstract int getVideoSarDen();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void detach();

    public abstract void seekTo(long time);

    public abstract void release();

    /**
     * With no info listener the event is dropped, and the listener's boolean answer is discarded.
     */
    public final void notifyInfo(int what, int extra) {
        if (infoListener != null) {
            infoListener.onInfo(this, what, extra);
        }
    }
}
