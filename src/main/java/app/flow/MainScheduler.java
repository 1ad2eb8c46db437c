package app.flow;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs steps on the main thread: at once when already there, else posted to it.
 */
public final class MainScheduler implements TaskScheduler {
    public static final MainScheduler INSTANCE = new MainScheduler();

    @Override
    public void execute(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; there the step runs
        // synchronously, before execute returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
