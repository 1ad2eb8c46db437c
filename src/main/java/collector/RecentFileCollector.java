/*
 * Turns found files into ResourceItem rows grouped by size. onEntry wraps a FileEntry as an audio
 * item when kind is 9 and as a video item otherwise, and onResult wraps a plain File as an image.
 * Both label the item with sizeLabel's group, pass it to CountedItem.obtain with the shared count
 * map, and then add the item to the output list.
 */
package collector;

import android.net.Uri;

import com.melsabex.android.app.aifm.assistant.EntryCallback;
import com.melsabex.android.app.aifm.assistant.ResultCallback;
import com.melsabex.assistant.dadapter.common.CountedItem;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.resource.ResourceItem;
import filetype.FileTypes;
import files.FileEntry;
import grouping.EntryNamer;

/**
 * Groups files by size, under the headers "小于1M", "1M~10M", ... "1G以上", counted in the header
 * map. Kind 9 takes audio rows, 11 video tiles; kind 10 takes images handed in as plain files.
 */
public final class RecentFileCollector implements EntryCallback, ResultCallback {
    public final int kind;

    public RecentFileCollector(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onEntry(Object outList, Map count, Map.Entry group, Object o) {
        FileEntry f = (FileEntry) o;
        ResourceItem item = 9 == kind
                ? EntryNamer.newItem(f.getName(), FileTypes.AUDIO, 4, 2, 12)
                : EntryNamer.newItem(f.getName(), FileTypes.VIDEO, 3, 1, 4);
        // EntryNamer.newItem may return null, and such a file is skipped without being counted or
        // added.
        if (item != null) {
            EntryNamer.fill(item, f.getName(), f.getCreateTime(), f.length(), f.getPath(), f.getUri(),
                    CountedItem.obtain(sizeLabel(f.length()), count));
            ((List) outList).add(item);
        }
    }

    @Override
    public final void onResult(List outList, Map count, Object o) {
        File file = (File) o;
        ResourceItem item = EntryNamer.newItem(file.getName(), FileTypes.IMAGE, 1, 3, 3);
        if (item != null) {
            EntryNamer.fill(item, file.getName(), file.lastModified(), file.length(), file.getAbsolutePath(),
                    Uri.fromFile(file), CountedItem.obtain(sizeLabel(file.length()), count));
            outList.add(item);
        }
    }

    /**
     * The size group, with the same bounds as the other size lists.
     */
    public static String sizeLabel(long size) {
        // Bounds are exclusive upper limits checked in ascending order, so the first one the size
        // falls under wins. For example, 5,000,000 bytes is not under 1048576 but is under
        // 10475520, giving 1M~10M.
        if (size < 1048576L) {
            return "小于1M";
        } else if (size < 10475520L) {
            return "1M~10M";
        } else if (size < 104755200L) {
            return "10M~100M";
        } else if (size < 523776000L) {
            return "100M~500M";
        } else if (size < 1072693248L) {
            return "100M~1G";
        }
        return "1G以上";
    }
}
