/*
 * Builds a ResourceItem for each scanned FileEntry of one type (document, APK or archive, chosen
 * by kind) and appends it to the list the callback receives. The header label is the file's create
 * time formatted with dateFormat, passed together with the count map to CountedItem.obtain. Every
 * accepted path is added to seenPaths, so a path appears at most once across calls that share the
 * set. Each item gets an id hashed from its URI and length, takes its state from a stored
 * DBE_LocalFileInfo with that id when one exists, and is added to the AssistantController chain.
 */
package app.localfiles;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.assistant.EntryCallback;
import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;
import com.melsabex.assistant.dadapter.common.CountedItem;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.BaseApplication;
import app.resource.ResourceItem;
import app.util.CommonUtils;
import filetype.FileTypes;
import app.util.FormatUtils;
import files.FileEntry;

public final class DatedFileCollector implements EntryCallback {
    /**
     * 1 means APK, 0 means archive and any other value means document.
     */
    public final int kind;

    /**
     * The pattern passed to FormatUtils.formatDate. Files whose create times format to the same
     * string share one header.
     */
    public final String dateFormat;

    /**
     * Kept by reference, so the caller's HashSet records every accepted path.
     */
    public final Set seenPaths;


    public DatedFileCollector(final HashSet seenPaths, final String dateFormat, final int kind) {
        this.kind = kind;
        this.seenPaths = seenPaths;
        this.dateFormat = dateFormat;
    }

    /**
     * The casts need files_o to be a List and o to be a FileEntry, or they throw
     * ClassCastException. Unlike DatedHeaderFileCollector, there is no length check, so a
     * zero-length file of the right type is listed.
     */
    @Override
    public final void onEntry(final Object files_o, final Map count, final Map.Entry header, final Object o) {
        switch (kind) {
            default: {
                final List files = (List) files_o;
                final FileEntry f = (FileEntry) o;

                boolean seen = seenPaths.contains(f.getPath());
                // The path is recorded only after the type test passes, so a file rejected here
                // stays open to a collector of another type holding the same set.
                if (!FileTypes.matches(f.getName(), FileTypes.DOCUMENT) || seen) {
                    return;
                }
                seenPaths.add(f.getPath());

                // Computed first because it is the header's only label input. A coarser dateFormat
                // puts more files under each header.
                final String date = FormatUtils.formatDate(f.getCreateTime(), dateFormat);

                final ResourceItem item = new ResourceItem();

                item.setViewType(5);
                item.setResType(4);

                item.setResName(f.getName());
                item.setCreateTime(f.getCreateTime());
                item.setResSize(f.length());
                item.setItemOccupiedCellNumber(12);

                item.setHeader(CountedItem.obtain(date, count));

                item.setResUri(f.getUri());
                // Must come before findByMd5, which reads the id back through getResId.
                item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));
                item.setResLocationPath(f.getPath());

                final DBE_LocalFileInfo info1 = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                if (info1 != null) {
                    item.setState(info1.getState());
                }

                // Uses the location path set just above. The item is registered in the chain
                // before it is appended to files.
                AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                files.add(item);

                break;
            }

            // This is the APK variant, with view type 7 and res type 5.
            case 1: {
                final List files = (List) files_o;
                final FileEntry f = (FileEntry) o;

                boolean seen = seenPaths.contains(f.getPath());
                // Same steps as the document branch, with the APK matcher. Keep all three branches
                // in step when changing one.
                if (!FileTypes.matches(f.getName(), FileTypes.APK) || seen) {
                    return;
                }
                seenPaths.add(f.getPath());

                final String date = FormatUtils.formatDate(f.getCreateTime(), dateFormat);

                final ResourceItem item = new ResourceItem();

                item.setViewType(7);
                item.setResType(5);

                item.setResName(f.getName());
                item.setCreateTime(f.getCreateTime());
                item.setResSize(f.length());
                item.setItemOccupiedCellNumber(12);

                item.setHeader(CountedItem.obtain(date, count));

                item.setResUri(f.getUri());
                item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));
                item.setResLocationPath(f.getPath());

                final DBE_LocalFileInfo info1 = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                if (info1 != null) {
                    item.setState(info1.getState());
                }

                AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                files.add(item);

                break;
            }

            // This is the archive variant, with view type 6 and res type 7.
            case 0: {
                final List files = (List) files_o;
                final FileEntry f = (FileEntry) o;

                boolean seen = seenPaths.contains(f.getPath());
                // Only the archive test decides membership here. A file that matches more than one
                // type goes to whichever collector holding the shared set reaches it first.
                if (!FileTypes.matches(f.getName(), FileTypes.ARCHIVE) || seen) {
                    return;
                }
                seenPaths.add(f.getPath());

                final String date = FormatUtils.formatDate(f.getCreateTime(), dateFormat);

                final ResourceItem item = new ResourceItem();

                item.setViewType(6);
                item.setResType(7);

                item.setResName(f.getName());
                item.setCreateTime(f.getCreateTime());
                item.setResSize(f.length());
                item.setItemOccupiedCellNumber(12);

                item.setHeader(CountedItem.obtain(date, count));

                item.setResUri(f.getUri());
                item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));
                item.setResLocationPath(f.getPath());

                final DBE_LocalFileInfo info1 = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                if (info1 != null) {
                    item.setState(info1.getState());
                }

                AssistantController.getInstance().addToChain(item.getResLocationPath(), item);
                // Items are appended in callback order, and no sorting by date is done here.
                files.add(item);

                break;
            }
        }
    }
}
