package grouping;

import android.net.Uri;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.assistant.EntryCallback;
import com.melsabex.android.app.aifm.assistant.ResultCallback;
import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;
import com.melsabex.assistant.dadapter.common.CountedItem;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.core.BaseApplication;
import app.resource.MultiValueItem;
import app.resource.ResourceItem;
import app.util.CommonUtils;
import app.util.FormatUtils;
import filetype.FileTypes;
import files.FileEntry;

/**
 * Groups files by their time written with a date pattern ("yyyy", "yyyy-MM", "yyyy-MM-dd"): each
 * item's header is the formatted date, counted in the header map. Kind 1 takes audio rows, 2
 * images, 4 video tiles; kind 3 takes images handed in as plain files.
 */
public final class EntryNamer implements EntryCallback, ResultCallback {
    public final String format;
    public final int kind;

    public EntryNamer(String format, int kind) {
        this.format = format;
        this.kind = kind;
    }

    @Override
    public final void onEntry(Object outList, Map count, Map.Entry group, Object o) {
        FileEntry f = (FileEntry) o;
        ResourceItem item;
        if (1 == kind) {
            // The arguments are view type, resource type and cells. These are the same view and
            // resource types that TypeFilterCollector gives audio, images and video.
            item = newItem(f.getName(), FileTypes.AUDIO, 4, 2, 12);
        } else if (2 == kind) {
            item = newItem(f.getName(), FileTypes.IMAGE, 1, 3, 3);
        } else {
            item = newItem(f.getName(), FileTypes.VIDEO, 3, 1, 4);
        }
        // A file whose suffix doesn't fit the kind gives null. It is left out and nothing is
        // counted for it.
        if (item != null) {
            // With "yyyy-MM", all files of one month get the same label and so share one counted
            // header.
            String label = FormatUtils.formatDate(f.getCreateTime(), format);
            fill(item, f.getName(), f.getCreateTime(), f.length(), f.getPath(), f.getUri(),
                    CountedItem.obtain(label, count));
            ((List) outList).add(item);
        }
    }

    @Override
    public final void onResult(List outList, Map count, Object o) {
        File file = (File) o;
        ResourceItem item = newItem(file.getName(), FileTypes.IMAGE, 1, 3, 3);
        if (item != null) {
            String label = FormatUtils.formatDate(file.lastModified(), format);
            fill(item, file.getName(), file.lastModified(), file.length(), file.getAbsolutePath(), Uri.fromFile(file),
                    CountedItem.obtain(label, count));
            outList.add(item);
        }
    }

    /**
     * A new item of the view and resource type when the name has one of the suffixes, else null.
     */
    public static ResourceItem newItem(String name, String[] suffixes, int viewType, int resType, int cells) {
        if (!FileTypes.matches(name, suffixes)) {
            return null;
        }
        // Images (resource type 3) get a MultiValueItem; every other type gets a plain
        // ResourceItem.
        ResourceItem item = 3 == resType ? new MultiValueItem() : new ResourceItem();
        item.setViewType(viewType);
        item.setResType(resType);
        item.setItemOccupiedCellNumber(cells);
        return item;
    }

    /**
     * Sets the file's values and header, takes the stored state of the file from the database and
     * registers the item under its path.
     */
    public static void fill(ResourceItem item, String name, long time, long size, String path, Uri uri, CountedItem header) {
        item.setResName(name);
        item.setCreateTime(time);
        item.setResSize(size);
        item.setResLocationPath(path);
        item.setHeader(header);
        item.setResUri(uri);
        // The id is computed from the URI and size. It has to be set before the database lookup,
        // which is keyed by it.
        item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, uri, size));
        DBE_LocalFileInfo info = app.localfiles.LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
        // With no stored row, the item keeps its default state.
        if (info != null) {
            item.setState(info.getState());
        }
        // Registered last, so the chain only gets the item once it is filled.
        AssistantController.getInstance().addToChain(path, item);
    }
}
