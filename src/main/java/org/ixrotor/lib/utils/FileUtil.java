package org.ixrotor.lib.utils;

import android.os.StatFs;

import java.io.File;

/**
 * File helpers of the image disk cache.
 */
public final class FileUtil {

    /** Bytes free for this app on the volume holding path; 0 when the volume cannot be read. */
    public static long getAvalibaleSpace(String path) {
        try {
            File dir = new File(path);
            // StatFs needs a path that exists, so a folder not yet created is measured by its
            // nearest existing parent.
            while (dir != null && !dir.exists()) {
                dir = dir.getParentFile();
            }
            return dir == null ? 0L : new StatFs(dir.getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    /** The name with the characters a file name may not hold replaced by '_'. */
    public static String getValidFileName(String name) {
        // Replaces \ / : * ? " < > |, so "a:b?.txt" becomes "a_b_.txt".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
