/*
 * Grid span lookup in which each position spans as many cells as its list item, fetched from the
 * section adapter's item manager, reports occupying.
 */
package decoration;



import androidx.recyclerview.widget.GridLayoutManager;

import com.melsabex.assistant.dadapter.common.ListItem;

public final class CellSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final SectionAdapter adapter;

    public CellSpanLookup(SectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int getSpanSize(int position) {
        ListItem item = adapter.itemManager.getItem(position);
        return item.getItemOccupiedCellNumber();
    }

}
