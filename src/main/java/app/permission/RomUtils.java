package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Device maker and the system's app settings screen.
 */
public final class RomUtils {
    /**
     * Never null: an absent maker reads as the empty string, so callers need no null check.
     */
    public static final String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;

    /**
     * Opens the app's details page in system settings; false when no screen could be opened.
     */
    public static boolean openAppSettings(Context context, String packageName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            // NEW_TASK lets a non-activity context, such as the application, start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
