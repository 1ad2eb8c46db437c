/*
 * Puts every accepted file of one type (document, APK or archive, chosen by kind) under the single
 * header "其他". It appends each item to the LinkedList kept in groups under the key "z其他", creating
 * that list on first use. Files of the wrong type, files of length zero or less and paths already
 * in seenPaths are skipped, and each accepted path is recorded. Each item gets an id hashed from
 * its URI and length, takes its state from a stored DBE_LocalFileInfo with that id when present,
 * and is added to the AssistantController chain.
 */
package app.localfiles;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.assistant.ResultCallback;
import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;
import com.melsabex.assistant.dadapter.common.CountedItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.core.BaseApplication;
import app.resource.ResourceItem;
import app.util.CommonUtils;
import filetype.FileTypes;
import files.FileEntry;

public final class UncategorizedFileCollector implements ResultCallback {
    /**
     * 1 means APK, 0 means archive and any other value means document.
     */
    public final int kind;

    /**
     * The caller's set, held by reference. A path is refused here once anyone holding the same set
     * has recorded it.
     */
    public final Set seenPaths;

    /**
     * Second argument to CountedItem.obtain, used with the fixed label "其他" in every branch.
     */
    public final Map headerLabels;

    /**
     * The caller's TreeMap, held by reference, so the list added under "z其他" appears in the
     * caller's map of groups.
     */
    public final Map groups;


    public UncategorizedFileCollector(final HashSet seenPaths, final HashMap headerLabels, final TreeMap groups, final int kind) {
        this.kind = kind;

        this.seenPaths = seenPaths;
        this.headerLabels = headerLabels;
        this.groups = groups;
    }

    /**
     * The cast needs o to be a FileEntry, or it throws ClassCastException. Instances of different
     * kinds that share groups put their items into one list, mixing types in arrival order.
     */
    @Override
    public final void onResult(final List files, final Map headerLabels_r, final Object o) {
        switch (kind) {
            default: {
                final FileEntry f = (FileEntry) o;

                boolean seen = seenPaths.contains(f.getPath());
                // Any rejection returns before seenPaths.add, so an empty file of the right type
                // stays unrecorded.
                if (!FileTypes.matches(f.getName(), FileTypes.DOCUMENT) || f.length() <= 0 || seen) {
                    return;
                }
                seenPaths.add(f.getPath());

                final ResourceItem item = new ResourceItem();

                item.setViewType(5);
                item.setResType(4);

                item.setItemOccupiedCellNumber(12);
                item.setResName(f.getName());
                item.setCreateTime(f.getCreateTime());
                item.setResSize(f.length());

                // The header label has no prefix, while the group key below adds "z", so the
                // header text and the map key differ by that one character.
                item.setHeader(CountedItem.obtain("其他", headerLabels));

                // the "z" prefix sorts this group last
                List audioList = (List) groups.get("z" + "其他");
                // The list is created on first use, so groups gains the key only after at least
                // one file is accepted.
                if (audioList == null) {
                    audioList = new LinkedList();
                    groups.put("z" + "其他", audioList);
                }
                audioList.add(item);

                item.setResUri(f.getUri());
                // Set before findByMd5, which reads the id back through getResId.
                item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));
                item.setResLocationPath(f.getPath());

                final DBE_LocalFileInfo info1 = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                if (info1 != null) {
                    item.setState(info1.getState());
                }

                // Needs the setResLocationPath call just above. The item is already in the group
                // list when it is registered.
                AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                break;
            }
            // This is the APK variant, with view type 7 and res type 5.
            case 1: {
                final FileEntry f = (FileEntry) o;

                boolean seen = seenPaths.contains(f.getPath());
                // Same checks as the document branch, with the APK matcher. The three branches
                // must be kept in step.
                if (!FileTypes.matches(f.getName(), FileTypes.APK) || f.length() <= 0 || seen) {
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

                item.setHeader(CountedItem.obtain("其他", headerLabels));

                // Reads the same key as the other branches, so APK items join any document or
                // archive items already in this LinkedList.
                List videoList = (List) groups.get("z" + "其他");
                if (videoList == null) {
                    videoList = new LinkedList();
                    groups.put("z" + "其他", videoList);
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
            // This is the archive variant, with view type 6 and res type 7. All three branches write
            // to the same "z其他" group.
            case 0: {
                final FileEntry f = (FileEntry) o;

                boolean seen = seenPaths.contains(f.getPath());
                // The archive test alone decides membership here. A file that passes it is then
                // skipped by any other collector holding the same seenPaths.
                if (!FileTypes.matches(f.getName(), FileTypes.ARCHIVE) || f.length() <= 0 || seen) {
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

                item.setHeader(CountedItem.obtain("其他", headerLabels));

                List chatFileList = (List) groups.get("z" + "其他");
                if (chatFileList == null) {
                    chatFileList = new LinkedList();
                    groups.put("z" + "其他", chatFileList);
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
}
