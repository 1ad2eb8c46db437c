package files;

import android.net.Uri;

/**
 * A file or folder reached either as a plain File or, under Android/data and Android/obb, through
 * a granted document tree.
 */
public abstract class FileEntry {

    public abstract String getName();

    public abstract String getPath();

    /**
     * A file URI for plain files and a document URI for tree entries, so callers must handle both.
     */
    public abstract Uri getUri();

    public abstract long length();

    /**
     * The last modification time in milliseconds.
     */
    public abstract long getCreateTime();

    public abstract boolean exists();

    public abstract boolean isFile();

    public abstract boolean isDirectory();

    /**
     * Returns false when nothing was deleted; no exception is thrown for that.
     */
    public abstract boolean delete();

    /**
     * The children, or null when this is no readable folder.
     */
    public abstract FileEntry[] listFiles();

    /**
     * Renames in place; on success getName, getPath and getUri give the new name.
     */
    public abstract boolean renameTo(String newName);
}
