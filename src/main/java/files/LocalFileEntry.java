/*
 * Each method forwards to java.io.File, using the absolute path as the path and a file URI as the
 * URI. listFiles wraps every child in a new entry. renameTo swaps the held File for the renamed
 * one, so later calls see the new name.
 */
package files;

import android.net.Uri;

import java.io.File;

/**
 * A FileEntry over a plain File.
 */
public final class LocalFileEntry extends FileEntry {
    public File file;

    public LocalFileEntry(String path) {
        this.file = new File(path);
    }

    public LocalFileEntry(File file) {
        this.file = file;
    }

    @Override
    public final String getName() {
        return file.getName();
    }

    @Override
    public final String getPath() {
        return file.getAbsolutePath();
    }

    @Override
    public final Uri getUri() {
        return Uri.fromFile(file);
    }

    @Override
    public final long length() {
        return file.length();
    }

    @Override
    public final long getCreateTime() {
        return file.lastModified();
    }

    @Override
    public final boolean exists() {
        return file.exists();
    }

    @Override
    public final boolean isFile() {
        return file.isFile();
    }

    @Override
    public final boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public final boolean delete() {
        return file.delete();
    }

    @Override
    public final FileEntry[] listFiles() {
        File[] children = file.listFiles();
        if (children == null) {
            // File.listFiles gives null for a non-folder or unreadable folder, and that null is
            // passed on.
            return null;
        }
        FileEntry[] entries = new FileEntry[children.length];
        for (int i = 0; i < children.length; ++i) {
            entries[i] = new LocalFileEntry(children[i]);
        }
        return entries;
    }

    @Override
    public final boolean renameTo(String newName) {
        // The target stays in the same parent folder: renaming /sdcard/a.txt to b.txt aims at
        // /sdcard/b.txt.
        File target = new File(file.getParentFile(), newName);
        if (file.renameTo(target)) {
            // The File is replaced only on success; after a failure the entry still points at the
            // old name.
            file = target;
            return true;
        }
        return false;
    }
}
