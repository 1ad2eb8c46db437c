/*
 * Reserves room above the first item of each section and draws section headers over the list,
 * pinning the header of the first visible child at the top and pushing it up as the next section
 * arrives. Nothing is reserved or drawn unless the adapter is a SectionAdapter and a
 * HeaderProvider is set; header views come from headerProvider.obtainHeader. Touch and data
 * handling start only once getItemOffsets has run, since that is where the TouchDispatcher is
 * attached to the RecyclerView and the DataObserver registered on the adapter. onDrawOver writes
 * drawTop and drawBounds on each drawn header for TouchDispatcher to hit-test.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;


import androidx.recyclerview.widget.GridLayoutManagerExt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;




import com.melsabex.assistant.dadapter.common.ListItem;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

import provider.HeaderProvider;

public final class StickyHeaderDecoration extends BaseDecoration {

    /**
     * Cached header views and their drawing state.
     */
    public final HashMap headerCache;

    /**
     * {@link HeaderProvider} instance to use for creating and binding the views for each header.
     */
    public HeaderProvider headerProvider;

    /**
     * {@link RecyclerView} instance applied to.
     */
    public RecyclerView recyclerView;

    /**
     * Receives touches on the RecyclerView and routes those inside a drawn header's bounds to that
     * header's view.
     */
    public final TouchDispatcher touchHandler;

    /**
     * Kind 0 observer that marks cached headers stale when the adapter's data changes.
     */
    public final DataObserver dataObserver;

    /**
     * Adapter attached to the parent view
     */
    public RecyclerView.Adapter observedAdapter;

    public StickyHeaderDecoration() {
        super();
        this.headerCache = new HashMap();
        this.touchHandler = new TouchDispatcher(this);
        this.dataObserver = new DataObserver(0, this);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The touch listener is added only when the parent differs from the one seen before, not
        // on every offset call.
        if (recyclerView == null || recyclerView != parent) {
            recyclerView = parent;
            if (recyclerView != null) {
                recyclerView.addOnItemTouchListener(touchHandler);
            }
        }

        if (null != parent && null != parent.getAdapter()) {
            // On an adapter change the observer is moved: unregistered from the old adapter, if
            // any, then registered on the new one.
            if (observedAdapter != parent.getAdapter()) {
                if (observedAdapter != null) {
                    observedAdapter.unregisterAdapterDataObserver(dataObserver);
                }

                observedAdapter = parent.getAdapter();
                observedAdapter.registerAdapterDataObserver(dataObserver);
            }
        }

        final int adapterPosition = parent.getChildAdapterPosition(view);

        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof SectionAdapter) {
            final SectionAdapter sectionAdapter = (SectionAdapter) adapter;
            final ListItem currentItem = sectionAdapter.itemManager.getItem(adapterPosition);
            // Positions with no item get no extra space.
            if (currentItem == null) {
                outRect.top = 0;
                return;
            }

            final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            if (GridLayoutManagerExt.class.isInstance(layoutManager)) {
                final GridLayoutManagerExt gridLayoutManager = (GridLayoutManagerExt) layoutManager;

                // Header objects are compared with equals; a section starts where an item's header
                // differs from the one before it.
                final ListItem prevItem = sectionAdapter.itemManager.getItem(adapterPosition - 1);
                final com.melsabex.assistant.dadapter.common.HeaderInfo prevHeader = prevItem == null ? null : prevItem.getHeader();
                final com.melsabex.assistant.dadapter.common.HeaderInfo currentHeader = currentItem.getHeader();

                if (currentHeader != null) {
                    final HeaderProvider headerProvider = this.headerProvider;
                    if (null == headerProvider) {
                        return;
                    }

                    boolean someSpace = true;

                    // Within a section only the first row of a group gets the header space
                    if (currentHeader.equals(prevHeader)) {
                        // Walks back from this cell, adding span sizes while the span group stays
                        // the same. If the sum reaches spanCount first, someSpace becomes false
                        // and the cell at indexEnd is checked next; if the group ends first, the
                        // cell lies in the group's first row and keeps the header space.
                        final int spanCount = gridLayoutManager.getSpanCount();
                        final int group = gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(adapterPosition, gridLayoutManager.getSpanCount());
                        int indexBay = 0;
                        int indexEnd = adapterPosition;
                        while (true) {
                            if (spanCount - indexBay <= 0 || indexEnd < 0) {
                                someSpace = false;
                                break;
                            }
                            final int nextGroup = gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(indexEnd, gridLayoutManager.getSpanCount());
                            if (group != nextGroup) break;

                            indexBay += gridLayoutManager.getSpanSizeLookup().getSpanSize(indexEnd);

                            indexEnd--;
                        }

                        int nextGroup = gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(indexEnd, gridLayoutManager.getSpanCount());

                        // Example with spanCount 2, group g at positions 4 to 6 of size 1 and
                        // another nonzero group at 3: position 5 fills the count at indexEnd 3, a
                        // different group, so it gets space; position 6 stops at indexEnd 4, still
                        // g, so it returns with no space. A group index of 0 on either side counts
                        // as the same group, and a walk past position 0 keeps the space.
                        if (indexEnd >= 0 && (group == nextGroup || group == 0 || nextGroup == 0)) {
                            if (!someSpace) {
                                return;
                            }
                        }
                    }

                    // Ask the renderer for a header for this position
                    final HeaderInfo header = headerProvider.obtainHeader(parent, currentHeader, adapterPosition);
                    // Offset the item by the header height
                    outRect.top = header.itemView.getMeasuredHeight();
                }

                // Grid layouts end here; the linear branch below is not used for them.
                return;
            }

            if (LinearLayoutManager.class.isInstance(layoutManager)) {
                final ListItem prevItem = sectionAdapter.itemManager.getItem(adapterPosition - 1);
                final com.melsabex.assistant.dadapter.common.HeaderInfo prevHeader = prevItem == null ? null : prevItem.getHeader();
                final com.melsabex.assistant.dadapter.common.HeaderInfo currentHeader = currentItem.getHeader();

                if (currentHeader != null) {
                    final HeaderProvider headerProvider = this.headerProvider;
                    if (null == headerProvider) {
                        return;
                    }

                    // In a linear list only the first item of a section gets room for its header.
                    if (!currentHeader.equals(prevHeader)) {
                        // Ask the renderer for a header for this position
                        final HeaderInfo header = headerProvider.obtainHeader(parent, currentHeader, adapterPosition);
                        // Offset the item by the header height
                        outRect.top = header.itemView.getMeasuredHeight();
                    }
                }
            }
        }
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof SectionAdapter) {
            final SectionAdapter sectionAdapter = (SectionAdapter) adapter;

            sectionAdapter.getItemCount();
            int childCount = parent.getChildCount();

            // Records each header whose top was stamped during this pass; stampedTop is compared
            // on later children with the same header.
            final HashSet linesStampedHeaders = new HashSet();

            int adapterPosition;
            com.melsabex.assistant.dadapter.common.HeaderInfo prevHeader;
            com.melsabex.assistant.dadapter.common.HeaderInfo header;
            com.melsabex.assistant.dadapter.common.HeaderInfo nextHeader;
            HeaderInfo firstHeader = null;
            int topY = 0;
            int headerHeight;
            // Children are visited in layout order; only the first child and children that start a
            // new section draw a header, all others are skipped.
            for (int i = 0; i < childCount; ++i) {
                final View view = parent.getChildAt(i);
                adapterPosition = parent.getChildAdapterPosition(view);

                ListItem currentItem = sectionAdapter.itemManager.getItem(adapterPosition);
                if (currentItem == null) {
                    continue;
                }
                ListItem prevItem = sectionAdapter.itemManager.getItem(adapterPosition - 1);
                ListItem nextItem = sectionAdapter.itemManager.getItem(adapterPosition + 1);

                header = currentItem.getHeader();
                prevHeader = prevItem == null ? null : prevItem.getHeader();
                nextHeader = nextItem == null ? null : nextItem.getHeader();
                if (header == null) {
                    continue;
                }

                final HeaderProvider headerProvider = this.headerProvider;
                // If we don't have a header provider, we cannot display headers
                if (null == headerProvider) {
                    continue;
                }

                if (i == 0) {
                    // The pinned header is obtained with position -1 and starts at the top
                    // padding.
                    firstHeader = headerProvider.obtainHeader(parent, header, -1);
                    headerHeight = firstHeader.itemView.getMeasuredHeight();

                    topY = parent.getPaddingTop();

                    // Push the pinned header up when the next section comes close
                    if (!header.equals(nextHeader)) {
                        // The first child is the last of its section, so topY becomes the smaller
                        // of the top padding and the next child's top minus both header heights.
                        // With padding 0, heights 40 and 40 and a next top of 60, topY is -20.
                        if (childCount > 1 && null != nextHeader) {
                            HeaderInfo secondHeader = headerProvider.obtainHeader(parent, header, adapterPosition + 1);

                            View secondView = parent.getChildAt(i + 1);
                            int topSecondY = secondView.getTop() - secondHeader.itemView.getMeasuredHeight() - headerHeight;
                            if (topSecondY < topY) {
                                topY = topSecondY;
                            }
                        } else {
                            // With no next header, or only one child, the pinned header follows
                            // this child's bottom instead.
                            int topSecondY = view.getBottom() - headerHeight;
                            if (topSecondY < topY) {
                                topY = topSecondY;
                            }
                        }
                    } else {
                        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                        if (GridLayoutManagerExt.class.isInstance(layoutManager)) {
                            // In a grid the item spanCount positions ahead is checked; only if it
                            // is in another section is the pinned header pushed.
                            int nextPolishPos = adapterPosition + ((GridLayoutManagerExt) layoutManager).getSpanCount();
                            ListItem currentPolishItem = sectionAdapter.itemManager.getItem(nextPolishPos);
                            com.melsabex.assistant.dadapter.common.HeaderInfo polishHeader = currentPolishItem == null ? null : currentPolishItem.getHeader();
                            if (!header.equals(polishHeader)) {
                                GridLayoutManagerExt groupLayoutManager = (GridLayoutManagerExt) parent.getLayoutManager();

                                // First visible position that belongs to another group, or -1
                                int nextGroupPos = adapterPosition + 1;
                                int group = groupLayoutManager.getSpanSizeLookup().getSpanGroupIndex(adapterPosition, groupLayoutManager.getSpanCount());
                                while (true) {
                                    // The search covers childCount positions from adapterPosition,
                                    // treating the visible children as consecutive positions in
                                    // layout order.
                                    if (nextGroupPos >= adapterPosition + childCount) {
                                        nextGroupPos = -1;
                                        break;
                                    }
                                    if (group != groupLayoutManager.getSpanSizeLookup().getSpanGroupIndex(nextGroupPos, groupLayoutManager.getSpanCount())) {
                                        break;
                                    }
                                    ++nextGroupPos;
                                }

                                if (childCount > 1 && -1 != nextGroupPos) {
                                    HeaderInfo secondHeader = headerProvider.obtainHeader(parent, header, nextGroupPos);

                                    // The child index is the offset of nextGroupPos from
                                    // adapterPosition added to i, which again relies on children
                                    // being in position order.
                                    View nextGroupView = parent.getChildAt(nextGroupPos - adapterPosition + i);
                                    int topSecondY = nextGroupView.getTop() - secondHeader.itemView.getMeasuredHeight() - headerHeight;
                                    if (topSecondY < topY) {
                                        topY = topSecondY;
                                    }
                                } else {
                                    int topSecondY = view.getBottom() - headerHeight;
                                    if (topSecondY < topY) {
                                        topY = topSecondY;
                                    }
                                }
                            }
                        }
                    }

                } else if (!header.equals(prevHeader)) {
                    // A section starting below the first child draws its header directly under the
                    // previous child, in the space getItemOffsets reserved above this item.
                    firstHeader = headerProvider.obtainHeader(parent, header, adapterPosition);
                    headerHeight = firstHeader.itemView.getMeasuredHeight();

                    View prevView = parent.getChildAt(i - 1);
                    int prevBottom = prevView.getBottom();


                    // Bottom spacing stored by GridSpacingDecoration for the previous position,
                    // under the same key formula; a missing entry counts as zero spacing.
                    Rect prevSpacingRect = (Rect) state.get(0x1000000 | (adapterPosition - 1) & 0xffffff);
                    if (prevSpacingRect == null) {
                        prevSpacingRect = new Rect();
                    }

                    topY = prevBottom + prevSpacingRect.bottom;

                } else continue;

                // A header met a second time in this pass must have the same top; otherwise the
                // method returns and later children draw nothing in this pass.
                if (!linesStampedHeaders.contains(header)) {
                    header.stampedTop = topY;
                    linesStampedHeaders.add(header);
                } else if (topY != header.stampedTop) {
                    return;
                }

                // TouchDispatcher hit-tests against drawBounds and shifts events up by drawTop, so
                // both are set to where the header is drawn.
                firstHeader.drawTop = topY;
                firstHeader.drawBounds.set(0.0F, (float) topY, (float) firstHeader.itemView.getMeasuredWidth(), (float) (topY + headerHeight));

                canvas.save();
                // The header view draws in its own coordinates, so the canvas is moved to topY and
                // clipped to the header's measured size.
                canvas.translate(0.0F, (float) topY);
                canvas.clipRect(0, 0, firstHeader.itemView.getMeasuredWidth(), headerHeight);
                firstHeader.itemView.draw(canvas);
                canvas.restore();

                canvas.save();

                // The clip is the header's area in list coordinates, so the scroll bars redrawn
                // next show only over the header.
                canvas.clipRect(0, topY, firstHeader.itemView.getMeasuredWidth(), topY + headerHeight);
                // Draw the scroll bars over the header through the hidden View method
                String name = View.class.getName();
                Class[] p = new Class[]{Canvas.class};
                Object[] o = new Object[]{canvas};
                try {
                    // onDrawScrollBars is not public on View, so it is looked up by reflection and
                    // invoked on the RecyclerView; any failure is caught and the resulting string
                    // discarded, leaving the header drawn without scroll bars.
                    Method declaredMethod = Class.forName(name).getDeclaredMethod("onDrawScrollBars", p);
                    declaredMethod.setAccessible(true);
                    declaredMethod.invoke(parent, o);
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                }

                canvas.restore();
            }

        }
    }

}
