/*
 * Mutable holder pairing an ApplicationInfo with priority, enabled and installed flags.
 */
package app.concurrent.runnable;

import android.content.pm.ApplicationInfo;

public final class AppInfoHolder {
    public ApplicationInfo applicationInfo;
    public int priority;
    public boolean enabled;
    public boolean installed;
}
