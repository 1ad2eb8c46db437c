package androidx.recyclerview.widget;

/**
 * A grid whose rows restart at each group: the span lookup's group index (the item's header)
 * changes, and the last item of a group takes the cells left in its row, so the next group begins
 * on a new row.
 */
public class GridLayoutManagerExt extends GridLayoutManager {

    public GridLayoutManagerExt(int spanCount) {
        super(null, spanCount);
    }

    @Override
    public void setSpanSizeLookup(final SpanSizeLookup lookup) {
        // Null or the default lookup forms no groups, so it goes in unwrapped.
        if (lookup == null || lookup instanceof DefaultSpanSizeLookup) {
            super.setSpanSizeLookup(lookup);
            return;
        }
        SpanSizeLookup rowLookup = new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int count = getSpanCount();
                int size = lookup.getSpanSize(position);
                int total = getItemCount();
                if (position + 1 < total
                        && lookup.getSpanGroupIndex(position + 1, count) != lookup.getSpanGroupIndex(position, count)) {
                    // The last item before a group change takes the rest of its row; with 4 spans
                    // at index 1 it gets 3.
                    return count - getSpanIndex(position, count);
                }
                return size;
            }

            @Override
            public int getSpanIndex(int position, int spanCount) {
                int span = 0;
                // Rescans from position 0 on every call, so the cost grows with position.
                for (int i = 0; i < position; i++) {
                    int size = lookup.getSpanSize(i);
                    span += size;
                    if (span == spanCount
                            || lookup.getSpanGroupIndex(i + 1, spanCount) != lookup.getSpanGroupIndex(i, spanCount)) {
                        span = 0;
                    } else if (span > spanCount) {
                        // An item that overflowed the row starts a new row holding just itself.
                        span = size;
                    }
                }
                return span + lookup.getSpanSize(position) <= spanCount ? span : 0;
            }

            @Override
            public int getSpanGroupIndex(int adapterPosition, int spanCount) {
                return lookup.getSpanGroupIndex(adapterPosition, spanCount);
            }
        };
        rowLookup.setSpanIndexCacheEnabled(lookup.isSpanIndexCacheEnabled());
        super.setSpanSizeLookup(rowLookup);
    }
}
