package decoration;

import androidx.recyclerview.widget.u_2;

import com.melsabex.assistant.dadapter.common.ListItem;

/**
 * Gives each item as many spans as its occupied cell count; a null item at the position would
 * throw.
 */
public final class CellSpanLookup extends u_2 {

    public final SectionAdapter adapter;

    public CellSpanLookup(SectionAdapter adapter) {
        // Passes 0 to the superclass constructor.
        super(0);
        this.adapter = adapter;
    }

    @Override
    public final int e(int position) {
        ListItem item = adapter.itemManager.getItem(position);
        return item.getItemOccupiedCellNumber();
    }

}
