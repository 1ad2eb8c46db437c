package thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread through its handler.
 */
public final class MainThreadExecutor {
    /**
     * Bound to the main looper, so posts run on the main thread whichever thread created it.
     */
    public final Object handler = new Handler(Looper.getMainLooper());
}
