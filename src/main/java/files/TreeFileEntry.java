/*
 * Pairs a document from the granted tree with a plain path string. Name and path come from the
 * string, while size, time, type, existence, delete and listing go through the document. Children
 * get the parent's path plus their own name and reuse the document the listing returned. renameTo
 * changes the path string only after the document's rename succeeds.
 */
package files;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.permission.PermissionManager;

import java.io.File;

/**
 * A FileEntry under Android/data or Android/obb, reached through the granted document tree.
 */
public final class TreeFileEntry extends FileEntry {
    public final Context context;
    public String path;
    public DocumentFile document;

    public TreeFileEntry(Context context, String path) {
        // Builds the tree URI for the path through PermissionManager and opens it as a tree
        // document.
        this(context, path, DocumentFile.fromTreeUri(context, PermissionManager.buildTreeUri(path)));
    }

    public TreeFileEntry(Context context, String path, DocumentFile document) {
        this.context = context;
        this.path = path;
        this.document = document;
    }

    @Override
    public final String getName() {
        // The name comes from the stored path string, so the provider is not queried.
        return new File(path).getName();
    }

    @Override
    public final String getPath() {
        return path;
    }

    @Override
    public final Uri getUri() {
        return document.getUri();
    }

    @Override
    public final long length() {
        return document.length();
    }

    @Override
    public final long getCreateTime() {
        return document.lastModified();
    }

    @Override
    public final boolean exists() {
        return document.exists();
    }

    @Override
    public final boolean isFile() {
        return document.isFile();
    }

    @Override
    public final boolean isDirectory() {
        return document.isDirectory();
    }

    @Override
    public final boolean delete() {
        return document.delete();
    }

    @Override
    public final FileEntry[] listFiles() {
        // Checked first, so a file gives null, the same as LocalFileEntry does for a non-folder.
        if (!document.isDirectory()) {
            return null;
        }
        DocumentFile[] children = document.listFiles();
        FileEntry[] entries = new FileEntry[children.length];
        for (int i = 0; i < children.length; ++i) {
            // A child's path is the parent's path plus its name: /storage/emulated/0/Android/data
            // with child x becomes /storage/emulated/0/Android/data/x.
            entries[i] = new TreeFileEntry(context, path + "/" + children[i].getName(), children[i]);
        }
        return entries;
    }

    @Override
    public final boolean renameTo(String newName) {
        if (document.renameTo(newName)) {
            path = new File(new File(path).getParentFile(), newName).getAbsolutePath();
            return true;
        }
        return false;
    }
}
