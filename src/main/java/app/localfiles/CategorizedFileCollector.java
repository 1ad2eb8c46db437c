/*
 * Turns scanned FileEntry objects of one type (document, APK or archive, chosen by kind) into
 * ResourceItem rows and registers each with the AssistantController chain. onEntry files each item
 * under the group key it receives and appends it to that key's list in headerLabels. onResult
 * drops files of length zero or less, picks a size-bucket header label and appends the item to the
 * list it receives. Both callbacks check and update the shared seenPaths set, so a path accepted
 * by either is skipped on every later call that uses the same set. The two switches number the
 * types differently, so an instance built with kind 2 collects APKs in onEntry but documents in
 * onResult.
 */
package app.localfiles;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.assistant.EntryCallback;
import com.melsabex.android.app.aifm.assistant.ResultCallback;
import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;
import com.melsabex.assistant.dadapter.common.CountedItem;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.BaseApplication;
import app.resource.ResourceItem;
import app.util.CommonUtils;
import filetype.FileTypes;
import files.FileEntry;

public final class CategorizedFileCollector
implements EntryCallback, ResultCallback {
    /**
     * Selects the file type and the callback's branch. For onEntry, 2 means APK, 0 means archive and
     * any other value means document. For onResult, 3 means APK, 1 means archive and any other value
     * means document.
     */
    public final int kind;

    /**
     * Paths already turned into items, shared by both callbacks and every branch. A path is added
     * only after its file passes the type check, so each path yields at most one item for as long
     * as the set is kept.
     */
    public final Set seenPaths;

    /**
     * In onEntry this maps each full group key, prefix included, to a LinkedList of the items
     * filed under it. onResult instead passes this same map to CountedItem.obtain as its second
     * argument.
     */
    public final Map headerLabels;

    /**
     * Stores the caller's set and map by reference, so anything added here is visible to the
     * caller.
     */
    public CategorizedFileCollector(final HashSet seenPaths, final AbstractMap headerLabels, final int kind) {
        this.kind = kind;
        this.seenPaths = seenPaths;
        this.headerLabels = headerLabels;
    }

    /**
     * The casts need entry to be a FileEntry and group to have a String key, or they throw
     * ClassCastException. A file is accepted when its name matches the branch's type and its path
     * is not yet in seenPaths; unlike onResult, no length check is made, so a zero-length file of
     * the right type is listed.
     */
    @Override
    public final void onEntry(final Object resList, final Map stats, final Map.Entry group, final Object entry) {
        // Any kind other than 2 or 0 falls to default and is handled as a document.
        switch (kind) {
            default: {
                final Map.Entry audios = group;
                final FileEntry f = (FileEntry) entry;

                // Both tests share one return placed before seenPaths.add, so a file rejected for
                // its type is not recorded and stays open to any other collector holding the same
                // set.
                boolean seen = seenPaths.contains(f.getPath());
                if (!FileTypes.matches(f.getName(), FileTypes.DOCUMENT) || seen) {
                    return;
                }
                // The path is recorded before the item is built, so if a later step throws, the
                // path stays marked and the file is not taken again.
                seenPaths.add(f.getPath());

                final ResourceItem item = new ResourceItem();
                item.setViewType(5);
                item.setResType(4);

                item.setItemOccupiedCellNumber(12);
                item.setResName(f.getName());
                item.setCreateTime(f.getCreateTime());
                item.setResSize(f.length());

                // group keys carry a one-character sort prefix
                final String label = (String) audios.getKey();
                // The key needs at least one character, or substring(1) throws
                // StringIndexOutOfBoundsException; a key "xFoo" gives the header label "Foo".
                item.setHeader(CountedItem.obtain(label.substring(1), stats));

                // Lists are keyed by the full key while headers use the stripped label, so keys
                // that differ only in their first character get separate lists with the same
                // header text. Each list is created on the group's first accepted item.
                List audioList = (List) headerLabels.get(audios.getKey());
                if (audioList == null) {
                    audioList = new LinkedList();
                    headerLabels.put((String) audios.getKey(), audioList);
                }
                audioList.add(item);

                item.setResUri(f.getUri());
                // The id must be set before the lookup below, which reads it back through
                // getResId.
                item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));
                item.setResLocationPath(f.getPath());

                // A stored record with this id supplies the item's state. With no record, the item
                // keeps the state ResourceItem starts with.
                final DBE_LocalFileInfo info1 = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                if (info1 != null) {
                    item.setState(info1.getState());
                }

                // Uses the location path set just above, so setResLocationPath must stay ahead of
                // this call.
                AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                break;
            }
            // This is the APK variant of the document branch, with view type 7 and res type 5.
            case 2: {
                final Map.Entry videos = group;
                final FileEntry f = (FileEntry) entry;

                boolean seen = seenPaths.contains(f.getPath());
                if (!FileTypes.matches(f.getName(), FileTypes.APK) || seen) {
                    return;
                }
                seenPaths.add(f.getPath());

                final ResourceItem item = new ResourceItem();
                item.setViewType(7);
                item.setResType(5);

                item.setItemOccupiedCellNumber(12);
                item.setResName(f.getName());
                item.setCreateTime(f.getCreateTime());
                item.setResSize(f.length());

                final String label = (String) videos.getKey();
                item.setHeader(CountedItem.obtain(label.substring(1), stats));

                List videoList = (List) headerLabels.get(videos.getKey());
                if (videoList == null) {
                    videoList = new LinkedList();
                    headerLabels.put((String) videos.getKey(), videoList);
                }
                videoList.add(item);

                item.setResUri(f.getUri());
                item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));
                item.setResLocationPath(f.getPath());

                final DBE_LocalFileInfo info1 = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                if (info1 != null) {
                    item.setState(info1.getState());
                }

                AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                break;
            }
            // This is the archive variant, with view type 6 and res type 7.
            case 0: {
                final Map.Entry chatFiles = group;
                final FileEntry f = (FileEntry) entry;

                boolean seen = seenPaths.contains(f.getPath());
                if (!FileTypes.matches(f.getName(), FileTypes.ARCHIVE) || seen) {
                    return;
                }
                seenPaths.add(f.getPath());

                final ResourceItem item = new ResourceItem();
                item.setViewType(6);
                item.setResType(7);

                item.setItemOccupiedCellNumber(12);
                item.setResName(f.getName());
                item.setCreateTime(f.getCreateTime());
                item.setResSize(f.length());

                final String label = (String) chatFiles.getKey();
                item.setHeader(CountedItem.obtain(label.substring(1), stats));

                List chatFileList = (List) headerLabels.get(chatFiles.getKey());
                if (chatFileList == null) {
                    chatFileList = new LinkedList();
                    headerLabels.put((String) chatFiles.getKey(), chatFileList);
                }
                chatFileList.add(item);

                item.setResUri(f.getUri());
                item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));
                item.setResLocationPath(f.getPath());

                final DBE_LocalFileInfo info1 = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                if (info1 != null) {
                    item.setState(info1.getState());
                }

                AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                break;
            }
        }
    }

    /**
     * The cast needs o to be a FileEntry, or it throws ClassCastException. Unlike onEntry, the
     * header is a size bucket rather than a group key, and the finished item is appended to lr
     * instead of a per-group list.
     */
    @Override
    public final void onResult(final List lr, final Map stats, final Object o) {
        switch (kind) {
            default: {
                final FileEntry f = (FileEntry) o;

                final boolean seen = seenPaths.contains(f.getPath());
                // An empty file returns before seenPaths.add, so it is never recorded and is
                // tested again each time it is offered.
                if (!FileTypes.matches(f.getName(), FileTypes.DOCUMENT) || f.length() <= 0 || seen) {
                    return;
                }
                seenPaths.add(f.getPath());

                final long size = f.length();

                final ResourceItem item = new ResourceItem();

                item.setViewType(5);
                item.setResType(4);

                item.setItemOccupiedCellNumber(12);
                item.setResName(f.getName());
                item.setCreateTime(f.getCreateTime());
                item.setResSize(f.length());
                item.setResLocationPath(f.getPath());

                // size bucket used as the header label
                String label = "1G以上";

                // The bounds are tested in ascending order and the first one the size falls below
                // wins. For example, 5,000,000 bytes is not below 1,048,576 but is below
                // 10,475,520, so its label is "1M~10M". A size of 1,072,693,248 or more matches no
                // branch and keeps "1G以上".
                if (size < 1 * 1024 * 1024) {
                    label = "小于1M";
                } else if (size < 10475520L) {
                    label = "1M~10M";
                } else if (size < 104755200L) {
                    label = "10M~100M";
                } else if (size < 523776000L) {
                    label = "100M~500M";
                } else if (size < 1072693248L) {
                    // Sizes from 523,776,000 through 1,072,693,247 get this label.
                    label = "100M~1G";
                }

                item.setHeader(CountedItem.obtain(label, headerLabels));

                item.setResUri(f.getUri());
                item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));

                final DBE_LocalFileInfo info1 = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                if (info1 != null) {
                    item.setState(info1.getState());
                }

                // The item goes into both the assistant chain and lr. onEntry instead puts it into
                // the chain and its group list.
                AssistantController.getInstance().addToChain(item.getResLocationPath(), item);

                lr.add(item);
                break;
            }
            // This is the APK size-bucket branch, selected by kind 3 in onResult, not by 2 as in
            // onEntry.
            case 3: {
                final FileEntry f = (FileEntry) o;

                final boolean seen = seenPaths.contains(f.getPath());
                // This is the document filter with the APK matcher. A file rejected here for its
                // type is not recorded, so a document collector holding the same set can still
                // take it.
                if (!FileTypes.matches(f.getName(), FileTypes.APK) || f.length() <= 0 || seen) {
                    return;
                }
                seenPaths.add(f.getPath());

                final long size = f.length();

                final ResourceItem item = new ResourceItem();

                item.setViewType(7);
                item.setResType(5);

                item.setItemOccupiedCellNumber(12);
                item.setResName(f.getName());
                item.setCreateTime(f.getCreateTime());
                item.setResSize(f.length());
                item.setResLocationPath(f.getPath());

                String label = "1G以上";

                // Same bounds as the document branch. A 600,000,000-byte APK is not below
                // 523,776,000 but is below 1,072,693,248, so its label is "100M~1G".
                if (size < 1 * 1024 * 1024) {
                    label = "小于1M";
                } else if (size < 10475520L) {
                    label = "1M~10M";
                } else if (size < 104755200L) {
                    label = "10M~100M";
                } else if (size < 523776000L) {
                    label = "100M~500M";
                } else if (size < 1072693248L) {
                    label = "100M~1G";
                }

                item.setHeader(CountedItem.obtain(label, headerLabels));

                item.setResUri(f.getUri());
                item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));

                final DBE_LocalFileInfo info1 = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                if (info1 != null) {
                    item.setState(info1.getState());
                }

                AssistantController.getInstance().addToChain(item.getResLocationPath(), item);

                lr.add(item);
                break;
            }
            // This is the archive size-bucket branch, selected by kind 1 in onResult, not by 0 as in
            // onEntry.
            case 1: {
                final FileEntry f = (FileEntry) o;

                final boolean seen = seenPaths.contains(f.getPath());
                if (!FileTypes.matches(f.getName(), FileTypes.ARCHIVE) || f.length() <= 0 || seen) {
                    return;
                }
                seenPaths.add(f.getPath());

                final long size = f.length();

                final ResourceItem item = new ResourceItem();

                item.setViewType(6);
                item.setResType(7);

                item.setItemOccupiedCellNumber(12);
                item.setResName(f.getName());
                item.setCreateTime(f.getCreateTime());
                item.setResSize(f.length());
                item.setResLocationPath(f.getPath());

                String label = "1G以上";

                // These bounds repeat those of the other two branches. Change a bucket in all
                // three, or the same size gets different headers for different types.
                if (size < 1 * 1024 * 1024) {
                    label = "小于1M";
                } else if (size < 10475520L) {
                    label = "1M~10M";
                } else if (size < 104755200L) {
                    label = "10M~100M";
                } else if (size < 523776000L) {
                    label = "100M~500M";
                } else if (size < 1072693248L) {
                    label = "100M~1G";
                }

                item.setHeader(CountedItem.obtain(label, headerLabels));

                item.setResUri(f.getUri());
                item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));

                final DBE_LocalFileInfo info1 = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                if (info1 != null) {
                    item.setState(info1.getState());
                }

                AssistantController.getInstance().addToChain(item.getResLocationPath(), item);

                // Items are appended in callback order, and lr is not sorted here.
                lr.add(item);
                break;
            }
        }
    }
}
