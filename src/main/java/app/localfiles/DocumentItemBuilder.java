/*
 * Turns scanned image files into grid items for a grouped picture list. Each callback first checks
 * that its input is an image, then fills a MultiValueItem with fixed layout values and the file's
 * path. It asks the owning LocalResLoader to fill location segments at the configured level,
 * builds a counted header from them, chains the item in AssistantController by location path, and
 * appends it to the caller's list. onResult starts from a plain java.io.File, while onEntry starts
 * from a FileEntry and also records size, id and creation time.
 */
package app.localfiles;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.EntryCallback;
import com.melsabex.android.app.aifm.assistant.ResultCallback;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.assistant.dadapter.common.CountedItem;
import app.core.BaseApplication;
import files.FileEntry;
import filetype.FileTypes;
import app.resource.MultiValueItem;
import app.util.CommonUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class DocumentItemBuilder implements EntryCallback, ResultCallback {
    public final LocalResLoader owner;
    /**
     * Passed unchanged to both LocalResLoader.fillLocation and joinFirst, so the header and the
     * location segments are derived at the same level.
     */
    public final int level;

    public DocumentItemBuilder(LocalResLoader loader, int groupLevel) {
        super();
        this.owner = loader;
        this.level = groupLevel;
    }

    @Override
	public final void onResult(List destinationList, Map countedContentForm, Object currentItem) {
        File file = (File) currentItem;
        LocalResLoader resLoader = this.owner;

        if(FileTypes.isType(file, FileTypes.IMAGE)) {
            MultiValueItem picItem = new MultiValueItem();
            picItem.setViewType(2);
            picItem.setResType(3);
            picItem.setItemOccupiedCellNumber(4);
            picItem.setResUri(file.getAbsolutePath());
            picItem.setResLocationPath(file.getAbsolutePath());
            int parentCount = this.level;
            // fillLocation runs before the header and name are set, because both are derived from
            // the item's values afterwards.
            resLoader.fillLocation(picItem, parentCount);
            picItem.setHeader(CountedItem.obtain(picItem.joinFirst(parentCount), countedContentForm));
            // The last path segment becomes the item name
            String[] values = picItem.values;
            picItem.setResName(values != null && values.length != 0 ? values[values.length - 1] : null);
            // The chain is keyed by location path, which lets the rename in FileExplorerTask find
            // and update this item later.
            AssistantController.getInstance().addToChain(picItem.getResLocationPath(), picItem);
            destinationList.add(picItem);
        }
    }

    @Override
	public final void onEntry(Object resultRow, Map countedContentForm, Map.Entry groupEntry, Object currentItem) {
        List destinationList = (List)resultRow;
        FileEntry source = (FileEntry)currentItem;
        LocalResLoader resLoader = this.owner;

        if(FileTypes.matches(source.getName(), FileTypes.IMAGE)) {
            MultiValueItem picItem = new MultiValueItem();
            picItem.setViewType(2);
            picItem.setResType(3);
            picItem.setItemOccupiedCellNumber(4);
            picItem.setResUri(source.getUri());
            picItem.setResSize(source.length());
            picItem.setResLocationPath(source.getPath());
            int defaultIndex = App.DEFAULT_INDEX;
            // The id is computed from both the URI and the length, so the same URI with a
            // different size gives a different input to the hash.
            picItem.setResId(CommonUtils.computeUriHash((App) BaseApplication.instance, source.getUri(), source.length()));
            picItem.setCreateTime(source.getCreateTime());
            int mode = this.level;
            resLoader.fillLocation(picItem, mode);
            picItem.setHeader(CountedItem.obtain(picItem.joinFirst(mode), countedContentForm));
            String[] values = picItem.values;
            // A null or empty values array leaves the name null instead of throwing.
            picItem.setResName(values != null && values.length != 0 ? values[values.length - 1] : null);
            AssistantController.getInstance().addToChain(picItem.getResLocationPath(), picItem);
            destinationList.add(picItem);
        }
    }
}
