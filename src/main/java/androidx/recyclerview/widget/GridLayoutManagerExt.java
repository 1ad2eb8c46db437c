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
                    return count - lookup.getSpanIndex(position, count);
                }
                return size;
            }

            @Override
            public int getSpanIndex(int position, int spanCount) {
                return lookup.getSpanIndex(position, spanCount);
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
