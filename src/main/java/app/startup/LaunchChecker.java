/*
 * Handles permission results for MainActivity. If a required item has a grantState other than 1,
 * it ends the process; otherwise it continues to the splash ad. Items that are not required are
 * ignored, and getRationale supplies no text.
 */
package app.startup;

import app.observable.ImageObservable;
import app.permission.PermissionItem;

import com.melsabex.android.app.aifm.ui.activities.MainActivity;

import java.util.LinkedList;

public final class LaunchChecker extends ImageObservable {

    public final MainActivity activity;

    public LaunchChecker(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPermissionsResult(LinkedList tasks) {
        for (PermissionItem task : (LinkedList<PermissionItem>) tasks) {
            // a required item in any state other than 1 ends the app
            if (task.required && 1 != task.grantState) {
                // System.exit ends the process, so the return and the splash ad are not reached.
                System.exit(1);
                return;
            }
        }
        // Reached only when every required item has grantState 1.
        activity.loadSplashAd();
    }

    @Override
    public final String getRationale() {
        return null;
    }
}
