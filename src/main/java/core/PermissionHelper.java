/*
 * The constructor runs check once against the application context and keeps its answer. check
 * reads the app's requested permissions along with their grant flags, matched by index. It answers
 * false only when a normal-level permission lacks the granted bit, or when the package itself
 * cannot be found.
 */
package core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import app.core.BaseApplication;

/**
 * Tells whether the app holds its required permissions: the install-time (normal) permissions its
 * manifest requests. Runtime permissions are asked for later, by PermissionManager.
 */
public final class PermissionHelper {
    public final boolean hasRequiredPermissions;

    public PermissionHelper() {
        hasRequiredPermissions = check(BaseApplication.instance);
    }

    public static boolean check(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // Without its own package info the app cannot know its permissions, so the answer is
            // no.
            return false;
        }
        String[] requested = info.requestedPermissions;
        // With nothing requested, nothing can be missing.
        if (requested == null || info.requestedPermissionsFlags == null) {
            return true;
        }
        for (int i = 0; i < requested.length; i++) {
            PermissionInfo permission;
            try {
                permission = pm.getPermissionInfo(requested[i], 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A permission the system does not define is skipped rather than failing the whole
                // check.
                continue;
            }
            // Dangerous and other protection levels are not judged here; only normal ones must
            // carry the granted bit.
            if (permission.getProtection() == PermissionInfo.PROTECTION_NORMAL
                    && (info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) == 0) {
                return false;
            }
        }
        return true;
    }
}
