/*
 * Serves file-browser requests: handle dispatches on requestId to list a folder (513), search
 * names (529), rename a file or indexed item (545), or total a path's size (561). Each of these
 * posts the same message back, with index 0 for success, 2 for failure, or 4 for interim updates.
 * On API 30 and above, paths under Android/data or Android/obb are read through DocumentFile tree
 * URIs from PermissionManager; all other paths go through java.io.File. Scoped listings are
 * memoised in nameCache and sizes in uriCache for the task's lifetime, and listings are ordered
 * with the shared sorter.
 */
package app.localfiles;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;
import callbacks.ProgressCallback;
import app.core.BaseApplication;
import androidx.documentfile.provider.DocumentFile;
import files.FileEntry;
import app.util.FormatUtils;
import loader.BaseLoader;
import app.remote.aidl.PooledMessage;
import app.permission.PermissionManager;
import app.resource.FileResource;
import app.resource.ResourceItem;
import popup.SearchKeyword;
import app.concurrent.runnable.SortingComparator;
import app.util.CommonUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class FileExplorerTask extends BaseLoader {
    /**
     * Maps a scoped folder's absolute path to its last DocumentFile listing; it is never cleared.
     */
    public HashMap nameCache;
    /**
     * Maps the path string from request 561 to its summed size; cached values are never refreshed,
     * so later changes on disk are not reflected.
     */
    public HashMap uriCache;
    public static final int DEFAULT_MODE;
    public SortingComparator sorter;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * A null path gives false. Example: "/storage/emulated/0/Android/data/x" gives true on API 30
     * but false on API 29, where it is read through File.
     */
    public static boolean isScopedStorage(String absolutePath) {
        if(absolutePath == null) {
            return false;
        }

        return Build.VERSION.SDK_INT >= 30 ? absolutePath.contains("Android/data") || absolutePath.contains("Android/obb") : false;
    }

    @Override
	public final String taskName() {
        return "file_explorer";
    }

    @Override
	public final boolean handle(PooledMessage msg) {
        Context context = this.context;
        switch(msg.requestId) {
            // The FileResource argument is required; a successful reply carries {items, folder}.
            case 513: {
                FileResource folder = (FileResource)msg.getArgument(-1, FileResource.class);
                if(folder == null) {
                    msg.index = 2;
                    msg.name = "FileItem is null";
                    this.post(msg);
                }
                else if(FileExplorerTask.isScopedStorage(folder.file.getAbsolutePath())) {
                    String path = folder.file.getAbsolutePath();
                    List cached = (List)this.nameCache.get(path);
                    // Because the refresh happens after posting, this reply may be stale; the new
                    // listing is only seen on the next request for the same path.
                    if(cached != null) {
                        msg.index = 0;
                        msg.results = new Object[]{cached, folder};
                        this.post(msg);
                        // Answers with the cached listing first, then refreshes the cache
                        this.nameCache.put(path, this.listDocumentFiles(PermissionManager.buildTreeUri(folder.file.getAbsolutePath()), path));
                    }
                    else {
                        // On a first visit, a separate progress message with index 4 is posted
                        // before the slow tree walk so the caller can show a wait notice.
                        PooledMessage progress = PooledMessage.obtain(513);
                        progress.index = 4;
                        progress.name = "稍等片刻...";
                        this.post(progress);
                        LinkedList items = this.listDocumentFiles(PermissionManager.buildTreeUri(folder.file.getAbsolutePath()), path);
                        this.nameCache.put(path, items);
                        msg.index = 0;
                        msg.results = new Object[]{items, folder};
                        this.post(msg);
                    }
                }
                else {
                    String path = folder.file.getAbsolutePath();
                    // listFiles returns null for unreadable or missing paths; count 0 then yields
                    // an empty, unsorted list.
                    File[] children = new File(path).listFiles();
                    int count = children == null ? 0 : children.length;
                    LinkedList items = new LinkedList();
                    if(count > 0) {
                        for(int i = 0; i < count; ++i) {
                            FileResource item = new FileResource(children[i]);
                            if(!children[i].isFile()) {
                                File[] subFiles = children[i].listFiles();
                                // A directory that File cannot list is retried through a granted
                                // storage URI; without one, it gets the permission label instead
                                // of a count and is marked selected.
                                if(subFiles == null) {
                                    PermissionManager.getInstance();
                                    String childPath = children[i].getAbsolutePath();
                                    if(PermissionManager.resolveStorageUri(context, childPath) != null) {
                                        // The child count comes from the tree listing and is
                                        // stored in flags as well; for example, 12 children give
                                        // flags 12 and an extra of "yyyy/MM/dd - 12项".
                                        int length = DocumentFile.fromTreeUri(context, PermissionManager.buildTreeUri(children[i].getAbsolutePath())).listFiles().length;
                                        item.extra = FormatUtils.formatDate(children[i].lastModified(), "yyyy/MM/dd") + " - " + length + "项";
                                        item.flags = length;
                                    }
                                    else {
                                        item.extra = FormatUtils.formatDate(children[i].lastModified(), "yyyy/MM/dd") + " - 需要授权";
                                        item.selected = true;
                                    }
                                }
                                else {
                                    item.extra = FormatUtils.formatDate(children[i].lastModified(), "yyyy/MM/dd") + " - " + subFiles.length + "项";
                                    item.flags = subFiles.length;
                                }

                                // Kind 200 marks a directory and 100 a file, matching
                                // listDocumentFiles and searchFiles.
                                item.kind = 200;
                            }
                            else {
                                item.extra = FormatUtils.formatDate(children[i].lastModified(), "yyyy/MM/dd") + " - " + FormatUtils.formatSize(children[i].length());
                                item.kind = 100;
                                int defaultIndex = App.DEFAULT_INDEX;
                                // A stored state is applied only when the file-info table has a
                                // record for the item's URI string.
                                DBE_LocalFileInfo fileInfo = App.getDatabase().getFileInfoDao().findByMd5(item.getResUriStr());
                                if(fileInfo != null) {
                                    item.setState(fileInfo.getState());
                                }
                            }

                            items.add(item);
                        }

                        // Sorted once, after all children have been added.
                        Collections.sort(items, this.sorter);
                    }

                    msg.index = 0;
                    msg.results = new Object[]{items, folder};
                    this.post(msg);
                }

                return false;
            }
            // Keyword, folder and mode are required; a null keyword or folder throws. Hits are
            // posted one at a time from searchFiles, and this final reply carries the keyword, the
            // mode, and the elapsed milliseconds cast to int.
            case 529: {
                String keyword = (String)msg.getArgument(-1, String.class);
                FileResource folder = (FileResource)msg.getArgument(-1, FileResource.class);
                SearchKeyword mode = (SearchKeyword)msg.getArgument(-1, SearchKeyword.class);
                long startTime = System.currentTimeMillis();
                this.searchFiles(keyword.toLowerCase(), folder.file.getAbsolutePath(), mode);
                long endTime = System.currentTimeMillis();
                msg.index = 0;
                msg.results = new Object[]{keyword, mode, ((int)(endTime - startTime))};
                this.post(msg);
                return false;
            }
            case 545: {
                String newName = (String)msg.getArgument(-1, String.class);
                FileResource fileItem = (FileResource)msg.getArgument(-1, FileResource.class);
                ResourceItem resItem = (ResourceItem)msg.getArgument(-1, ResourceItem.class);
                // An empty name fails before any item is examined; otherwise a FileResource takes
                // precedence over a ResourceItem.
                if(TextUtils.isEmpty(newName)) {
                    msg.index = 2;
                    msg.name = "file new name is empty";
                }
                else if(fileItem != null) {
                    if(FileExplorerTask.isScopedStorage(fileItem.file.getAbsolutePath())) {
                        // The tree URI is built from the old path, so it must be taken before
                        // fileItem.file is replaced below.
                        DocumentFile document = DocumentFile.fromTreeUri(context, PermissionManager.buildTreeUri(fileItem.file.getAbsolutePath()));
                        if(!document.exists()) {
                            msg.index = 2;
                        }
                        else {
                            // The item is updated and success reported only when the document
                            // rename succeeds.
                            if(!document.renameTo(newName)) {
                                msg.index = 2;
                            }
                            else {
                                fileItem.file = new File(fileItem.file.getParentFile(), newName);
                                fileItem.name = fileItem.file.getName();
                                msg.index = 0;
                            }
                        }
                    }
                    else {
                        File source = new File(fileItem.file.getAbsolutePath());
                        // The target stays in the same parent directory, so this renames the file
                        // without moving it.
                        File target = new File(fileItem.file.getParentFile(), newName);
                        if(!source.exists()) {
                            msg.index = 2;
                        }
                        else {
                            // As above, index 0 is set only when File.renameTo succeeds.
                            if(!source.renameTo(target)) {
                                msg.index = 2;
                            }
                            else {
                                fileItem.file = target;
                                fileItem.name = target.getName();
                                msg.index = 0;
                            }
                        }
                    }

                    msg.results = new Object[]{fileItem};
                }
                else if(resItem != null) {
                    String oldPath = resItem.getResLocationPath();
                    // FileEntry performs the rename, and its new URI, path and name are then
                    // copied back into the item.
                    FileEntry entry = CommonUtils.getFileHandle(context, oldPath);
                    if(entry.renameTo(newName)) {
                        msg.index = 0;
                        resItem.setResUri(entry.getUri());
                        resItem.setResLocationPath(entry.getPath());
                        resItem.setResName(entry.getName());
                        // Updates every item chained under the old location
                        for(ResourceItem linked = (ResourceItem)((Map)AssistantController.getInstance().target).get(oldPath); linked != null; linked = linked.getNext()) {
                            linked.setResUri(resItem.getResUri());
                            linked.setResLocationPath(resItem.getResLocationPath());
                            linked.setResName(resItem.getResName());
                        }
                    }
                    else {
                        msg.name = "rename failed";
                        msg.index = 2;
                    }

                    msg.results = new Object[]{resItem};
                }
                else {
                    // With no item, the message is posted with its index left unchanged.
                    msg.name = "handled item is null";
                }

                this.post(msg);
                return false;
            }
            // A cached total for the path is returned without touching the disk.
            case 561: {
                String path = (String)msg.getArgument(-1, String.class);
                if(TextUtils.isEmpty(path)) {
                    msg.index = 2;
                    msg.name = "file item is null";
                }
                else {
                    Long cachedSize = (Long)this.uriCache.get(path);
                    if(cachedSize != null) {
                        msg.index = 0;
                        msg.results = new Object[]{cachedSize.longValue()};
                    }
                    else {
                        FileEntry entry = CommonUtils.getFileHandle(context, path);
                        msg.index = 0;
                        long[] total = {0L};
                        // total is a one-element array so that sumSizeWithProgress and the
                        // ProgressCallback share one running sum; its final value is what gets
                        // cached.
                        msg.results = new Object[]{CommonUtils.sumSizeWithProgress(entry, total, new ProgressCallback(3, this, msg, total))};
                        this.uriCache.put(path, total[0]);
                    }
                }

                this.post(msg);
                return false;
            }
        }

        // Unknown request ids post nothing.
        return false;
    }

    /**
     * Lists one level of a tree URI into FileResources placed under basePath, so the items carry
     * ordinary File paths even though their data comes from DocumentFile. Each directory is listed
     * again to count its children.
     */
    public final LinkedList listDocumentFiles(Uri uri, String basePath) {
        LinkedList documentList = new LinkedList();
        DocumentFile[] documents = DocumentFile.fromTreeUri(this.context, uri).listFiles();
        int i = 0;
        int length = documents.length;
        while(i < length) {
            DocumentFile doc = documents[i];
            FileResource item = new FileResource(new File(basePath, doc.getName()));
            if(doc.isFile()) {
                item.extra = FormatUtils.formatDate(doc.lastModified(), "yyyy/MM/dd") + " - "
                        + FormatUtils.formatSize(doc.length());
                item.kind = 100;
                int defaultIndex = App.DEFAULT_INDEX;
                DBE_LocalFileInfo fileInfo = App.getDatabase().getFileInfoDao().findByMd5(item.getResUriStr());
                if(fileInfo != null) {
                    item.setState(fileInfo.getState());
                }
            } else {
                int childCount = doc.listFiles().length;
                String time = FormatUtils.formatDate(doc.lastModified(), "yyyy/MM/dd");
                String size = childCount + "项";
                item.extra = time + " - " + size;
                item.flags = childCount;
                item.kind = 200;
            }

            documentList.add(item);
            Collections.sort(documentList, this.sorter);
            ++i;
        }

        return documentList;
    }

    /**
     * Depth-first name search. A name matches when its lower-cased form contains keyword, which
     * the caller has already lower-cased, and mode includes 1 for files or 2 for directories. For
     * example, "rep" matches "Report.pdf" when mode includes 1. Each hit is posted immediately as
     * a new 529 message with index 4.
     */
    public final void searchFiles(String keyword, String from, SearchKeyword mode) {
        if(FileExplorerTask.isScopedStorage(from)) {
            Uri uri = PermissionManager.buildTreeUri(from);
            DocumentFile[] files = DocumentFile.fromTreeUri(this.context, uri).listFiles();
            int length = files.length;
            for(int i = 0; i < length; ++i) {
                String filename = files[i].getName();
                if(filename != null && filename.toLowerCase().contains(keyword) && (mode.includes(1) && files[i].isFile() || mode.includes(2) && files[i].isDirectory())) {
                    PooledMessage msg = PooledMessage.obtain(529);
                    msg.index = 4;
                    FileResource item = new FileResource(new File(from, filename));
                    item.kind = files[i].isFile() ? 100 : 200;
                    if(!files[i].isFile()) {
                        item.kind = 200;
                    } else {
                        item.kind = 100;
                        int defaultIndex = App.DEFAULT_INDEX;
                        DBE_LocalFileInfo fileInfo = App.getDatabase().getFileInfoDao().findByMd5(item.getResUriStr());
                        if(fileInfo != null) {
                            item.setState(fileInfo.getState());
                        }
                    }

                    DocumentFile document = files[i];
                    // For scoped hits, extra shows the size and the searched folder, whereas the
                    // File branch below shows the parent path.
                    item.extra = FormatUtils.formatSize(document.length()) + " - " + from;
                    msg.results = new Object[]{item, keyword, mode};
                    this.post(msg);
                }

                // Subfolders are entered only when mode.scope is 2, whether or not the folder
                // itself matched; the joined path keeps the recursion in the scoped branch.
                if(files[i].isDirectory() && 2 == mode.scope) {
                    this.searchFiles(keyword, from + "/" + filename, mode);
                }
            }
            return;
        }

        File[] files = new File(from).listFiles();
        int length = 0;
        if(files != null) {
            length = files.length;
        }
        if(length > 0) {
            for(int i = 0; i < length; ++i) {
                String filename = files[i].getName();
                if(filename != null && filename.toLowerCase().contains(keyword) && (mode.includes(1) && files[i].isFile() || mode.includes(2) && files[i].isDirectory())) {
                    PooledMessage msg = PooledMessage.obtain(529);
                    msg.index = 4;
                    FileResource item = new FileResource(files[i]);
                    item.extra = FormatUtils.formatSize(files[i].length()) + " - " + files[i].getParent();
                    msg.results = new Object[]{item, keyword, mode};
                    this.post(msg);
                }

                if(files[i].isDirectory() && 2 == mode.scope) {
                    this.searchFiles(keyword, files[i].getAbsolutePath(), mode);
                }
            }
        }
    }

    public FileExplorerTask(App app) {
        super(app);
        this.nameCache = new HashMap();
        this.uriCache = new HashMap();
        // SortingComparator(2, null) orders every listing this task returns.
        this.sorter = new SortingComparator(2, null);
    }
}
