/*
 * Turns scanned files of one category into ResourceItem rows for a list grouped by size. The kind
 * fixed at construction picks the category: 0 keeps archives, 1 keeps APKs and any other value
 * keeps documents, each with its own view and resource type. For each new match it fills the item
 * from the file and attaches a size-bucket header from the caller's counted-item map. It then
 * derives a resource id from the file's URI and length, restores any saved state from the local
 * file database, links the item into the AssistantController chain by path and appends it to the
 * output list.
 */
package app.localfiles;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.assistant.EntryCallback;
import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;
import com.melsabex.assistant.dadapter.common.CountedItem;
import app.resource.ResourceItem;
import app.util.CommonUtils;
import app.core.BaseApplication;
import filetype.FileTypes;
import files.FileEntry;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalFileCollector implements EntryCallback
{
    public final int kind;
    /**
     * Holds the paths already emitted. A path is added before its item is built, so a caller that
     * passes the same set to several runs never gets one path listed twice.
     */
    public final Set seenPaths;
    public LocalFileCollector(int kind, HashSet seenPaths)
    {
        this.kind = kind;
        this.seenPaths = seenPaths;
    }

    @Override
    public final void onEntry(Object output, Map countedItemMap, Map.Entry mapEntry, Object file) {
        String filepath;
        String key;
        FileEntry f;
        List<ResourceItem> buckets;
        switch (kind) {
            case 0:
                buckets = (List<ResourceItem>) output;
                f = (FileEntry) file;
                filepath = f.getPath();
                // Files that fail the archive filter, and paths already in seenPaths, are skipped
                // without any change.
                if (FileTypes.matches(f.getName(), FileTypes.ARCHIVE) && !seenPaths.contains(filepath)) {
                    seenPaths.add(filepath);
                    long _size = f.length();
                    ResourceItem item = new ResourceItem();
                    item.setViewType(6);
                    item.setResType(7);
                    item.setItemOccupiedCellNumber(12);
                    item.setResName(f.getName());
                    item.setCreateTime(f.getCreateTime());
                    item.setResSize(f.length());
                    item.setResLocationPath(filepath);
                    key = null;
                    // Buckets are checked from the smallest up, and the first bound the size falls
                    // below decides. A 5,000,000-byte file is at least 1048576 but below 10475520,
                    // so it gets "1M~10M". A 600,000,000-byte file passes 523776000 but stays
                    // below 1072693248, so it gets "100M~1G".
                    if (_size < 1048576L) {
                        key = "\u5c0f\u4e8e1M";
                    } else if (_size < 10475520L) {
                        key = "1M~10M";
                    } else if (_size < 104755200L) {
                        key = "10M~100M";
                    } else if (_size < 523776000L) {
                        key = "100M~500M";
                    } else if (_size < 1072693248L) {
                        key = "100M~1G";
                    } else {
                        key = "1G\u4ee5\u4e0a";
                    }

                    Map<Object, CountedItem> map = (Map<Object, CountedItem>) countedItemMap;
                    // The header for this label is obtained from the map the caller supplies, so
                    // all items of one run draw on that same map.
                    CountedItem ci = CountedItem.obtain(key, map);
                    item.setHeader(ci);
                    item.setResUri(f.getUri());

                    // The resource id hashes the file's URI together with its length, so the same
                    // file with a different length gets a different id. The upload callback
                    // derives the id the same way.
                    item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));
                    DBE_LocalFileInfo localFileInfo = null;
                    // findByMd5 is queried with that id. When no row exists the item keeps its
                    // default state.
                    if ((localFileInfo = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId())) != null) {
                        item.setState(localFileInfo.getState());//初始化文件下载状态
                    }

                    // Registers the item under its location path, the key the upload callback
                    // later uses to walk every chained item for that path.
                    AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                    buckets.add(item);
                }
                break;
            case 1:
                buckets = (List<ResourceItem>) output;
                f = (FileEntry) file;
                filepath = f.getPath();
                // Same steps as the archive branch, but only APK files pass, and they get view
                // type 7 and resource type 5.
                if (FileTypes.matches(f.getName(), FileTypes.APK) && !seenPaths.contains(filepath)) {
                    seenPaths.add(filepath);
                    long _size = f.length();
                    ResourceItem item = new ResourceItem();
                    item.setViewType(7);
                    item.setResType(5);
                    item.setItemOccupiedCellNumber(12);
                    item.setResName(f.getName());
                    item.setCreateTime(f.getCreateTime());
                    item.setResSize(f.length());
                    item.setResLocationPath(filepath);
                    key = null;
                    // The bounds match the other branches. A file of exactly 1048576 bytes is not
                    // below the first bound, so it lands in "1M~10M".
                    if (_size < 1048576L) {
                        key = "\u5c0f\u4e8e1M";
                    } else if (_size < 10475520L) {
                        key = "1M~10M";
                    } else if (_size < 104755200L) {
                        key = "10M~100M";
                    } else if (_size < 523776000L) {
                        key = "100M~500M";
                    } else if (_size < 1072693248L) {
                        key = "100M~1G";
                    } else {
                        key = "1G\u4ee5\u4e0a";
                    }

                    Map<Object, CountedItem> map = (Map<Object, CountedItem>) countedItemMap;
                    CountedItem ci = CountedItem.obtain(key, map);
                    item.setHeader(ci);
                    item.setResUri(f.getUri());

                    item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));
                    DBE_LocalFileInfo localFileInfo = null;
                    // Restoring the state here lets an APK that was already uploaded show that
                    // state as soon as it is listed.
                    if ((localFileInfo = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId())) != null) {
                        item.setState(localFileInfo.getState());//初始化文件下载状态
                    }

                    // Every branch adds the item to the chain before the list, so a chain walk
                    // also reaches items from earlier runs that share the path.
                    AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                    buckets.add(item);
                }
                break;
            default:
                buckets = (List<ResourceItem>) output;
                f = (FileEntry) file;
                filepath = f.getPath();
                // Fallback for any other kind: documents, with view type 5 and resource type 4.
                if (FileTypes.matches(f.getName(), FileTypes.DOCUMENT) && !seenPaths.contains(filepath)) {
                    // Marks the path as seen before building, as in the other branches.
                    seenPaths.add(filepath);
                    long _size = f.length();
                    ResourceItem item = new ResourceItem();
                    item.setViewType(5);
                    item.setResType(4);
                    item.setItemOccupiedCellNumber(12);
                    item.setResName(f.getName());
                    item.setCreateTime(f.getCreateTime());
                    item.setResSize(f.length());
                    item.setResLocationPath(filepath);
                    key = null;
                    // A 0-byte document is below 1048576 and takes the first label. A document of
                    // 1072693248 bytes or more takes the last label.
                    if (_size < 1048576L) {
                        key = "\u5c0f\u4e8e1M";
                    } else if (_size < 10475520L) {
                        key = "1M~10M";
                    } else if (_size < 104755200L) {
                        key = "10M~100M";
                    } else if (_size < 523776000L) {
                        key = "100M~500M";
                    } else if (_size < 1072693248L) {
                        key = "100M~1G";
                    } else {
                        key = "1G\u4ee5\u4e0a";
                    }

                    Map<Object, CountedItem> map = (Map<Object, CountedItem>) countedItemMap;
                    CountedItem ci = CountedItem.obtain(key, map);
                    item.setHeader(ci);
                    item.setResUri(f.getUri());

                    item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));
                    DBE_LocalFileInfo localFileInfo = null;
                    if ((localFileInfo = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId())) != null) {
                        item.setState(localFileInfo.getState());//初始化文件下载状态
                    }

                    AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                    // Items are appended in scan order. No sorting happens here.
                    buckets.add(item);
                }
        }
    }
}
