package crypto;

import android.util.Log;

/**
 * The app's shared helpers.
 */
public final class CryptoUtils {

    /**
     * Logs an error that the caller handles by going on.
     */
    public static void logError(Throwable error) {
        // Logged at warning level with the throwable's stack trace.
        Log.w("aifm", error);
    }
}
