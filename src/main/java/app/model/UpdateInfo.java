package app.model;

/**
 * What the update server says of the newest version, and whether it is newer than the installed
 * one.
 */
public final class UpdateInfo {
    public String versionName;
    public String title;
    public String message;
    public String downloadUrl;
    public boolean forceUpdate;
    /**
     * Not read from the server; loadUpdateInfo sets it against the installed version.
     */
    public boolean hasNewVersion;
    /**
     * Where a downloaded APK of this version lies; set once one is found.
     */
    public String apkPath;
}
