/*
 * Turns each scanned FileEntry of the type chosen by kind into a ResourceItem headed by its create
 * time formatted with dateFormat, and appends it to the files list passed to onResult. Files of
 * the wrong type, files of length zero or less and paths already in seenPaths are skipped. The
 * header comes from CountedItem.obtain with the headerLabels map held by the instance, not with
 * the count map passed in. Each item's id is a hash of its URI and length; a stored
 * DBE_LocalFileInfo with that id supplies its state, and the item is added to the
 * AssistantController chain.
 */
package app.localfiles;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.assistant.ResultCallback;
import com.melsabex.android.app.aifm.entities.DBE_LocalFileInfo;
import com.melsabex.assistant.dadapter.common.CountedItem;

import java.util.HashMap;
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

public final class DatedHeaderFileCollector implements ResultCallback {
    /**
     * 1 means APK, 0 means archive and any other value means document.
     */
    public final int kind;

    /**
     * The caller's HashSet, held by reference. A path accepted here is refused on later calls and
     * by any other holder of the same set.
     */
    public final Set seenPaths;

    public final String dateFormat;

    /**
     * Second argument to CountedItem.obtain for every header. Because it lives on the instance, it
     * carries across all onResult calls.
     */
    public final Map headerLabels;


    public DatedHeaderFileCollector(final HashSet seenPaths, final String dateFormat, final HashMap headerLabels, final int kind) {
        this.kind = kind;
        this.seenPaths = seenPaths;
        this.dateFormat = dateFormat;
        this.headerLabels = headerLabels;
    }

    /**
     * The cast needs o to be a FileEntry, or it throws ClassCastException. Accepted items are
     * appended to files in call order.
     */
    @Override
    public final void onResult(final List files, final Map count, final Object o) {
        switch (kind) {
            default: {
                final FileEntry f = (FileEntry) o;

                boolean seen = seenPaths.contains(f.getPath());
                // Every rejection returns before seenPaths.add, so an empty or mistyped file is
                // never recorded and is tested again if it is offered again.
                if (!FileTypes.matches(f.getName(), FileTypes.DOCUMENT) || f.length() <= 0 || seen) {
                    return;
                }
                seenPaths.add(f.getPath());

                // Computed before the item is built, since it is the header's label.
                final String date = FormatUtils.formatDate(f.getCreateTime(), dateFormat);

                final ResourceItem item = new ResourceItem();

                item.setViewType(5);
                item.setResType(4);

                item.setResName(f.getName());
                item.setCreateTime(f.getCreateTime());
                item.setResSize(f.length());
                item.setItemOccupiedCellNumber(12);

                item.setHeader(CountedItem.obtain(date, headerLabels));

                item.setResUri(f.getUri());
                // Set before findByMd5, which looks up the record by getResId.
                item.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, f.getUri(), f.length()));
                item.setResLocationPath(f.getPath());

                final DBE_LocalFileInfo info1 = LocalResHelpers.fileInfoDao((App) BaseApplication.instance).findByMd5(item.getResId());
                if (info1 != null) {
                    item.setState(info1.getState());
                }

                // Relies on the location path set above. The item is registered before it is
                // appended to files.
                AssistantController.getInstance().addToChain(item.getResLocationPath(), item);

                files.add(item);

                break;
            }
            // This is the APK variant, with view type 7 and res type 5.
            case 1: {
                final FileEntry f = (FileEntry) o;

                boolean seen = seenPaths.contains(f.getPath());
                // Same flow as the document branch, with the APK matcher. Make any change to these
                // steps in all three branches.
                if (!FileTypes.matches(f.getName(), FileTypes.APK) || f.length() <= 0 || seen) {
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

                item.setHeader(CountedItem.obtain(date, headerLabels));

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
                final FileEntry f = (FileEntry) o;

                boolean seen = seenPaths.contains(f.getPath());
                // A file that passes the archive test and another type's test goes to whichever
                // collector holding the shared seenPaths sees it first.
                if (!FileTypes.matches(f.getName(), FileTypes.ARCHIVE) || f.length() <= 0 || seen) {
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

                item.setHeader(CountedItem.obtain(date, headerLabels));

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
        }
    }
}
