package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.bitmap.BitmapRequest;
import app.bitmap.ImageLoaderEngine;
import network.RequestConfig;
import ui.mediacontrol.MediaControllerOverlay;

import java.util.Queue;

/**
 * Handler on a looper whose messages are handled by the role chosen with {@link #kind}; each role
 * casts target to its own type.
 */
public final class MainThreadHandler extends Handler {
    public final Object target;
    public final int kind;

    public MainThreadHandler(Object target, Looper looper, int kind) {
        super(looper);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        // Kinds other than 5 and 24 ignore every message.
        if (kind == 5) {
            // Media controller: 1 hides the controls (fade out), 2 refreshes the progress and
            // repeats on the next whole second while the controls are up and the video plays.
            MediaControllerOverlay overlay = (MediaControllerOverlay) target;
            if (msg.what == 1) {
                overlay.hide();
            } else if (msg.what == 2) {
                int pos = overlay.updateProgress(-1);
                if (!overlay.seeking && overlay.shown && overlay.mediaPlayer != null
                        && overlay.mediaPlayer.isPlaying()) {
                    // The delay lands the next refresh on a whole second of position, e.g. pos
                    // 3400 gives a 600 ms delay and a refresh at 4000.
                    sendMessageDelayed(obtainMessage(2), 1000 - (pos % 1000));
                }
            }
        } else if (kind == 24) {
            // Image engine: a LoadTask finished with 11 (decoded), 12 (failed) or 13 (out of memory).
            ImageLoaderEngine engine = (ImageLoaderEngine) target;
            BitmapRequest request = (BitmapRequest) msg.obj;
            // Pending requests are grouped by tag, untagged ones under "def". The request leaves
            // its queue whether or not its view still wants it.
            Queue queue = (Queue) engine.pendingRequests.get(request.tag == null ? "def" : request.tag);
            if (queue != null) {
                queue.remove(request);
            }
            ImageView view = request.target;
            // Only the request the view still waits for may set its image.
            if (view != null && engine.requestsByView.get(view.hashCode()) == request) {
                // The view's entry is keyed by its hash code and cleared before the image is set,
                // so a new request for the view starts from an empty slot.
                engine.requestsByView.remove(view.hashCode());
                RequestConfig config = request.listener;
                if (msg.what == 11) {
                    if (config != null && config.headers != null) {
                        view.setScaleType((ImageView.ScaleType) config.headers);
                    }
                    view.setImageDrawable((Drawable) request.result);
                } else if (config != null && config.url != null) {
                    if (config.params != null) {
                        view.setScaleType((ImageView.ScaleType) config.params);
                    }
                    view.setImageDrawable((Drawable) config.url);
                }
            }
            // Every finished request is reset, including those whose view has moved on to another
            // request.
            request.reset();
        }
    }
}
