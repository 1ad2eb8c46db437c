/*
 * Shows a toast on the main thread, posting it there when called from another thread.
 */
package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.core.BaseApplication;

/**
 * Shows a toast from any thread; duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public final class ToastUtils {

    public static void show(String message) {
        // Relies on BaseApplication.instance being set before any call.
        show(BaseApplication.instance, Toast.LENGTH_SHORT, message);
    }

    public static void show(final Context context, final int duration, final CharSequence message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The application context keeps the toast from holding on to an activity.
            Toast.makeText(context.getApplicationContext(), message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context.getApplicationContext(), message, duration).show());
        }
    }
}
