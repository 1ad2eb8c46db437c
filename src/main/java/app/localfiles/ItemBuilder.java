/*
 * Builds list items from FileEntry records during a grouped media scan, with mode selecting the
 * media type: 0 accepts audio, 1 images, and any other value video. For each matching entry it
 * creates an item with fixed layout values and appends it to the groups list for the entry's key,
 * creating that list on first use. It then sets the item's id from URI and size, copies any stored
 * state found by that id in the file-info table, and chains the item in AssistantController by
 * location path. Entries that do not match are skipped.
 */
package app.localfiles;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.assistant.EntryCallback;
import com.melsabex.assistant.dadapter.common.CountedItem;
import app.core.BaseApplication;
import files.FileEntry;
import filetype.FileTypes;
import app.resource.MultiValueItem;
import app.resource.ResourceItem;
import app.util.CommonUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ItemBuilder implements EntryCallback {
    /**
     * This is the caller's own TreeMap, so the caller sees the groups here in key order.
     */
    public final Map groups;
    public final int mode;

    public ItemBuilder(TreeMap contentForm, int category) {
        super();
        this.mode = category;
        this.groups = contentForm;
    }

    @Override
	public final void onEntry(Object resultList, Map groupHeaderMap, Map.Entry entry, Object currentItem) {
        Map groups = this.groups;
        switch(this.mode) {
            case 0: {
                FileEntry fileEntry = (FileEntry) currentItem;
                if (FileTypes.matches(fileEntry.getName(), FileTypes.AUDIO)) {
                    List itemList;
                    ResourceItem item = new ResourceItem();
                    item.setViewType(4);
                    item.setResType(2);
                    item.setItemOccupiedCellNumber(12);
                    item.setResName(fileEntry.getName());
                    item.setCreateTime(fileEntry.getCreateTime());
                    item.setResSize(fileEntry.length());
                    item.setHeader(CountedItem.obtain(((String) entry.getKey()).substring(1), groupHeaderMap));
                    // Items with the same key are appended to one list in call order.
                    itemList = (List) groups.get(entry.getKey());
                    if (itemList == null) {
                        itemList = new LinkedList();
                        groups.put((String) entry.getKey(), itemList);
                    }
                    itemList.add(item);

                    // Setting fields after the item is already in the list works because the list
                    // holds the same object.
                    item.setResUri(fileEntry.getUri());

                    int defaultIndex = App.DEFAULT_INDEX;
                    item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, fileEntry.getUri(), fileEntry.length()));
                    item.setResLocationPath(fileEntry.getPath());
                    // The lookup uses the computed id, so setResId must run before it.
                    DBE_LocalFileInfo fileInfo = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                    if (fileInfo != null) {
                        item.setState(fileInfo.getState());
                    }
                    AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                }

                return;
            }

            case 1: {
                FileEntry fileEntry = (FileEntry) currentItem;
                if (FileTypes.matches(fileEntry.getName(), FileTypes.IMAGE)) {
                    MultiValueItem item = new MultiValueItem();
                    item.setViewType(1);
                    item.setResType(3);
                    // Images span 3 cells, compared with 12 for audio and 4 for video.
                    item.setItemOccupiedCellNumber(3);
                    item.setResName(fileEntry.getName());
                    item.setResSize(fileEntry.length());
                    item.setResLocationPath(fileEntry.getPath());
                    item.setHeader(CountedItem.obtain(((String) entry.getKey()).substring(1), groupHeaderMap));
                    List itemList = (List) groups.get(entry.getKey());
                    if (itemList == null) {
                        itemList = new LinkedList();
                        groups.put((String) entry.getKey(), itemList);
                    }
                    itemList.add(item);

                    item.setResUri(fileEntry.getUri());
                    item.setCreateTime(fileEntry.getCreateTime());
                    System.currentTimeMillis();
                    int defaultIndex = App.DEFAULT_INDEX;
                    item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, fileEntry.getUri(), fileEntry.length()));
                    System.currentTimeMillis();
                    DBE_LocalFileInfo fileInfo = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                    if (fileInfo != null) {
                        item.setState(fileInfo.getState());
                    }
                    AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                }

                return;
            }

            default: {
                FileEntry fileEntry = (FileEntry) currentItem;
                // Any mode other than 0 or 1 falls through to video.
                if (FileTypes.matches(fileEntry.getName(), FileTypes.VIDEO)) {
                    List itemList;
                    ResourceItem item = new ResourceItem();
                    item.setViewType(3);
                    item.setResType(1);
                    item.setItemOccupiedCellNumber(4);
                    item.setResName(fileEntry.getName());
                    item.setResSize(fileEntry.length());
                    item.setResLocationPath(fileEntry.getPath());
                    item.setCreateTime(fileEntry.getCreateTime());
                    item.setHeader(CountedItem.obtain(((String) entry.getKey()).substring(1), groupHeaderMap));
                    itemList = (List) groups.get(entry.getKey());
                    if (itemList == null) {
                        itemList = new LinkedList();
                        groups.put((String) entry.getKey(), itemList);
                    }
                    itemList.add(item);

                    item.setResUri(fileEntry.getUri());
                    int defaultIndex = App.DEFAULT_INDEX;
                    item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, fileEntry.getUri(), fileEntry.length()));

                    DBE_LocalFileInfo fileInfo = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                    if (fileInfo != null) {
                        item.setState(fileInfo.getState());
                    }
                    AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                }

                return;
            }
        }
    }
}
