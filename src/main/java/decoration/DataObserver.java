/*
 * Adapter observer with two roles chosen by kind. With kind 0 it reacts to changes in a sticky
 * header decoration's data by setting stamp to Integer.MAX_VALUE on the cached HeaderInfo entries
 * whose positions the change can affect, which marks them stale. With any other kind it drives a
 * TRecyclerView's empty view, showing it and hiding the list when there is nothing visible to
 * show. The target is cast to the type its kind expects in every callback, so a mismatched pair
 * throws ClassCastException on the first notification.
 */
package decoration;

import android.view.View;




import androidx.recyclerview.widget.RecyclerView;

import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import java.util.Collection;

public final class DataObserver extends RecyclerView.AdapterDataObserver {

    /**
     * 0 selects the sticky header role; every other value selects the empty view role.
     */
    public final int kind;
    public final Object target;

    public DataObserver(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        switch (kind) {
            case 0:
                // A full data change can move anything, so every cached header is marked stale.
                if (((StickyHeaderDecoration) target).headerCache.size() > 0) {
                    for (final HeaderInfo info : (Collection<HeaderInfo>) ((StickyHeaderDecoration) target).headerCache.values()) {
                        info.stamp = Integer.MAX_VALUE;
                    }
                }
                break;
            default:
                // Empty view role: does nothing unless both an adapter and an empty view are set.
                TRecyclerView recyclerView = (TRecyclerView) target;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null && recyclerView.emptyView != null) {
                    if (adapter.getItemCount() != 0) {
                        if (adapter instanceof SectionAdapter) {
                            SectionAdapter sectionAdapter = (SectionAdapter) adapter;
                            // isEmpty stays true only while every item checked so far is
                            // invisible, and the loop stops at the first visible one; for
                            // visibilities hidden, hidden, shown it turns false at index 2 and the
                            // list is shown.
                            boolean isEmpty = true;
                            for (int i = 0, count = sectionAdapter.itemManager.getCount(); i < count; ++i) {
                                ListItem item = sectionAdapter.itemManager.getItem(i);
                                isEmpty &= !item.isVisible();
                                if (!isEmpty) {
                                    break;
                                }
                            }
                            if (!isEmpty) {
                                recyclerView.emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                return;
                            }
                        } else {
                            // Adapters other than SectionAdapter count as non-empty whenever their
                            // item count is nonzero.
                            recyclerView.emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            return;
                        }
                    }

                    // Reached when the adapter has no items, or when every SectionAdapter item is
                    // invisible.
                    recyclerView.emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        switch (kind) {
            case 0:
                if (((StickyHeaderDecoration) target).headerCache.size() > 0) {
                    for (final HeaderInfo info : (Collection<HeaderInfo>) ((StickyHeaderDecoration) target).headerCache.values()) {
                        // The changed range is half-open: positionStart 5 with itemCount 3 marks
                        // headers at positions 5, 6 and 7.
                        if (info.adapterPosition >= positionStart && info.adapterPosition < (positionStart + itemCount)) {
                            info.stamp = Integer.MAX_VALUE;
                        }
                    }
                }
                break;
            default:
                super.onItemRangeChanged(positionStart, itemCount);
                break;
        }
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        switch (kind) {
            case 0:
                // The payload is ignored in the header role; the change is handled like a plain
                // range change.
                onItemRangeChanged(positionStart, itemCount);
                break;
            default:
                super.onItemRangeChanged(positionStart, itemCount, payload);
                break;
        }
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        switch (kind) {
            case 0:
                if (((StickyHeaderDecoration) target).headerCache.size() > 0) {
                    for (final HeaderInfo info : (Collection<HeaderInfo>) ((StickyHeaderDecoration) target).headerCache.values()) {
                        // An insertion shifts every later position, so all headers at or after the
                        // start are marked whatever itemCount is.
                        if (info.adapterPosition >= positionStart) {
                            info.stamp = Integer.MAX_VALUE;
                        }
                    }
                }
                break;
            default:
                super.onItemRangeInserted(positionStart, itemCount);
                // Insertions can make an empty list non-empty, so the empty view check runs again.
                onChanged();
                break;
        }
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        switch (kind) {
            case 0:
                if (((StickyHeaderDecoration) target).headerCache.size() > 0) {
                    for (final HeaderInfo info : (Collection<HeaderInfo>) ((StickyHeaderDecoration) target).headerCache.values()) {
                        // Covers positions between fromPosition and toPosition inclusive, in
                        // either direction of the move.
                        if (info.adapterPosition >= Math.min(fromPosition, toPosition) && info.adapterPosition <= Math.max(fromPosition, toPosition)) {
                            info.stamp = Integer.MAX_VALUE;
                        }
                    }
                }
                break;
            default:
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                break;
        }
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        switch (kind) {
            case 0:
                if (((StickyHeaderDecoration) target).headerCache.size() > 0) {
                    for (final HeaderInfo info : (Collection<HeaderInfo>) ((StickyHeaderDecoration) target).headerCache.values()) {
                        // A removal also shifts every later position, so marking does not stop at
                        // the end of the removed range.
                        if (info.adapterPosition >= positionStart) {
                            info.stamp = Integer.MAX_VALUE;
                        }
                    }
                }
                break;
            default:
                super.onItemRangeRemoved(positionStart, itemCount);
                // Removals can leave nothing visible, so the empty view check runs again.
                onChanged();
                break;
        }
    }

}
