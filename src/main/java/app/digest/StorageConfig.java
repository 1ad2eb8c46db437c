/*
 * Resolves the cache folders once per process: getInstance builds one shared StorageConfig from
 * the application context under double-checked locking, and the constructor reads the mount state
 * and both paths only then, so later changes to storage are not reflected in these final fields.
 */
package app.digest;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app may cache files: the external cache folder when storage is mounted, else the
 * internal one.
 */
public final class StorageConfig {
    public static volatile StorageConfig instance;
    public final Context context;
    public final boolean externalAvailable;
    public final String externalDirectory;
    public final String internalDirectory;

    public StorageConfig(Context context) {
        this.context = context;
        externalAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File external = context.getExternalCacheDir();
        // getExternalCacheDir can return null, for example when external storage is not available,
        // and externalDirectory is then null.
        externalDirectory = external == null ? null : external.getAbsolutePath();
        internalDirectory = context.getCacheDir().getAbsolutePath();
    }

    public static StorageConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (StorageConfig.class) {
                if (instance == null) {
                    instance = new StorageConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
