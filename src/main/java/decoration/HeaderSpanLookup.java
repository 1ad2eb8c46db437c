package decoration;

import androidx.recyclerview.widget.u_2;

import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.common.SectionHeader;

/**
 * Groups grid items by section header, using the header's hash code as the group id, so span math
 * restarts at each section.
 */
public final class HeaderSpanLookup extends u_2 {

    public final SectionAdapter adapter;

    public HeaderSpanLookup(SectionAdapter adapter) {
        super(1);
        this.adapter = adapter;
    }

    @Override
    public final int c(int position, int spanCount) {
        ListItem item = adapter.itemManager.getItem(position);
        SectionHeader header = null == item ? null : item.getHeader();
        // Items without a header fall back to the superclass grouping.
        return null != header ? header.hashCode() : super.c(position, spanCount);
    }

    @Override
    public final int e(int position) {
        ListItem item = adapter.itemManager.getItem(position);
        // Missing items take a single span.
        return null == item ? 1 : item.getItemOccupiedCellNumber();
    }

    @Override
    public final int d(int position, int spanCount) {
        int group = c(position, spanCount);

        int spanIndex = 0;
        // Counts the earlier items in the same group, so the span index assumes every item in the
        // group has this item's span size; with size 2 and 3 earlier items over 4 spans it gives 6
        // % 4, which is 2.
        for (int i = position - 1; i >= 0 && group == c(i, spanCount); --i) {
            ++spanIndex;
        }

        return (e(position)) * spanIndex % spanCount;
    }

}
