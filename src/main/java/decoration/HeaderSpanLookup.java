package decoration;



import com.melsabex.assistant.dadapter.common.ListItem;
import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Groups grid items by section header, using the header's hash code as the group id, so span math
 * restarts at each section.
 */
public final class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final SectionAdapter adapter;

    public HeaderSpanLookup(SectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int getSpanGroupIndex(int position, int spanCount) {
        ListItem item = adapter.itemManager.getItem(position);
        com.melsabex.assistant.dadapter.common.HeaderInfo header = null == item ? null : item.getHeader();
        // Items without a header fall back to the superclass grouping.
        return null != header ? header.hashCode() : super.getSpanGroupIndex(position, spanCount);
    }

    @Override
    public final int getSpanSize(int position) {
        ListItem item = adapter.itemManager.getItem(position);
        // Missing items take a single span.
        return null == item ? 1 : item.getItemOccupiedCellNumber();
    }

    @Override
    public final int getSpanIndex(int position, int spanCount) {
        int group = getSpanGroupIndex(position, spanCount);

        int spanIndex = 0;
        // Finds the first item of the same group, then adds up the span sizes of the earlier items,
        // moving to a new row whenever an item does not fit in the spans left on the current row.
        int start = position;
        for (int i = position - 1; i >= 0 && group == getSpanGroupIndex(i, spanCount); --i) {
            start = i;
        }
        for (int i = start; i < position; ++i) {
            int size = getSpanSize(i);
            spanIndex += size;
            if (spanIndex == spanCount) {
                spanIndex = 0;
            } else if (spanIndex > spanCount) {
                spanIndex = size;
            }
        }

        return spanIndex + getSpanSize(position) <= spanCount ? spanIndex : 0;
    }

}
