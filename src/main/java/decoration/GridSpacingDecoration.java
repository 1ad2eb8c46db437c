/*
 * Gives grid cells uniform spacing when the layout manager is a GridLayoutManagerExt: each cell
 * gets left and top spacing, the cell ending its row also gets right spacing, and bottom spacing
 * goes only to cells with no further row of their span group after them. Offsets of cells given
 * bottom spacing are kept in the RecyclerView.State for StickyHeaderDecoration to read.
 */
package decoration;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;


import androidx.recyclerview.widget.GridLayoutManagerExt;
import androidx.recyclerview.widget.RecyclerView;


public final class GridSpacingDecoration extends BaseDecoration {

    public final int spacing;

    public GridSpacingDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (GridLayoutManagerExt.class.isInstance(parent.getLayoutManager())) {
            int spacing = this.spacing;

            outRect.left = spacing;
            outRect.top = spacing;

            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();

            GridLayoutManagerExt lm = (GridLayoutManagerExt) parent.getLayoutManager();
            int spanCount = lm.getSpanCount();
            int spanSize = lm.getSpanSizeLookup().getSpanSize(position);
            int group = lm.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);

            // spanIndex adds up the span sizes of the earlier items in the same span group,
            // walking back until the group changes.
            int spanIndex = 0;
            int indexBay;
            for (indexBay = position - 1; indexBay >= 0; indexBay--) {
                if (group != lm.getSpanSizeLookup().getSpanGroupIndex(indexBay, spanCount)) {
                    break;
                }
                spanIndex += lm.getSpanSizeLookup().getSpanSize(indexBay);
            }
            // Right spacing goes to the cell that fills its row exactly: with spanCount 4,
            // spanIndex 6 and spanSize 2, 4 - 6 % 4 = 2 equals spanSize.
            if (spanCount - (spanIndex % spanCount) == spanSize) {
                outRect.right = spacing;
            }

            // Items followed by another row of the same group get no bottom spacing
            indexBay = spanIndex + spanSize;
            // indexBay counts spans forward from this cell; when it reaches a multiple of
            // spanCount while the next item is still in the group, another row follows and the
            // method returns without bottom spacing and without storing the offsets.
            for (int indexEnd = position; indexEnd < count; indexEnd++) {
                if (indexBay % spanCount == 0) {
                    if (group != lm.getSpanSizeLookup().getSpanGroupIndex(indexEnd + 1, spanCount)) {
                        break;
                    }
                    return;
                }
                if (group != lm.getSpanSizeLookup().getSpanGroupIndex(indexEnd + 1, spanCount)) {
                    break;
                }
                indexBay += lm.getSpanSizeLookup().getSpanSize(indexEnd + 1);
            }

            outRect.bottom = spacing;

            // Remember the offsets in the state so the sticky header can read them
            int compositionHash = 0x1000000 | position & 0xffffff;
            Rect compositionSpacingRect = (Rect) state.get(compositionHash);

            if (compositionSpacingRect == null) {
                compositionSpacingRect = new Rect(outRect);
                state.put(compositionHash, compositionSpacingRect);
            } else {
                compositionSpacingRect.set(outRect);
            }
        }
    }

}
