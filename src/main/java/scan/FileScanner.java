/*
 * Holds two recursive walkers. scanEntry works on FileEntry trees, applies the exclusion rules and
 * passes files to PermissionManager.dispatchResult. scanDirectory works on java.io.File and passes
 * each file, with no exclusions, to DownloadTaskDao.handleFile. Folders themselves are never
 * handed to a visitor, and recursion enters them only when recursive is true.
 */
package scan;

import java.io.File;
import java.util.Set;

import app.permission.PermissionManager;
import com.melsabex.android.app.aifm.db.DownloadTaskDao;
import files.FileEntry;

/**
 * Walks a folder and hands each file in it to a visitor. Names in the exclusion set are skipped
 * at every level: "name" matches that name, "prefix*" every name that starts with the prefix, and
 * "." the files lying directly in the root folder.
 */
public final class FileScanner {

    public static void scanEntry(FileEntry root, boolean recursive, Set<String> excludes, PermissionManager visitor) {
        if (root == null || !root.isDirectory()) {
            return;
        }
        // The "." rule is turned into a flag here and applies only to the root's own files.
        boolean skipOwnFiles = excludes != null && excludes.contains(".");
        visitEntries(root, recursive, excludes, skipOwnFiles, visitor);
    }

    private static void visitEntries(FileEntry dir, boolean recursive, Set<String> excludes, boolean skipOwnFiles,
                                     PermissionManager visitor) {
        FileEntry[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (FileEntry child : children) {
            // Tested before the folder check, so an excluded folder's whole subtree is skipped.
            if (isExcluded(child.getName(), excludes)) {
                continue;
            }
            if (child.isDirectory()) {
                if (recursive) {
                    // Passes false, so files below the root are visited even when "." is excluded.
                    visitEntries(child, true, excludes, false, visitor);
                }
            } else if (!skipOwnFiles) {
                visitor.dispatchResult(child);
            }
        }
    }

    public static void scanDirectory(File dir, boolean recursive, DownloadTaskDao visitor) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (recursive) {
                    scanDirectory(child, true, visitor);
                }
            } else {
                visitor.handleFile(child);
            }
        }
    }

    public static boolean isExcluded(String name, Set<String> excludes) {
        if (excludes == null || name == null) {
            return false;
        }
        for (String rule : excludes) {
            // A rule ending in "*" is a prefix: "tmp*" matches both "tmp" and "tmp.log". A bare
            // "*" has an empty prefix and so matches every name.
            if (rule.endsWith("*") ? name.startsWith(rule.substring(0, rule.length() - 1)) : rule.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
