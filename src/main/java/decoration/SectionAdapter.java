/*
 * Adapts the item list held by an ItemManager to a RecyclerView and exposes the 27 labels A to Z
 * and # as a SectionIndexer. attachTo installs a span lookup that matches the grid layout manager,
 * then sets itself as the adapter. Creation, binding and attach callbacks all work on
 * TRecyclerViewHolder instances and hand per-item work to each holder's delegate. Items marked
 * invisible stay in the list but are collapsed to zero height.
 */
package decoration;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.GridLayoutManagerExt;

import androidx.recyclerview.widget.RecyclerView;


import adapter.AttachableAdapter;

import com.melsabex.assistant.dadapter.common.ItemEventListener;
import com.melsabex.assistant.dadapter.common.HeaderInfo;
import com.melsabex.assistant.dadapter.common.ItemMarker;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import java.util.List;

import support.ItemManager;

/**
 * 列表适配器，按 A-Z 和 # 的分组标签提供 {@link SectionIndexer} 索引。
 */
public final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AttachableAdapter, SectionIndexer {

    // 2 时 item 宽度占满，否则高度占满
    public final int itemType;

    /**
     * Index 0 is "A" and index 26 is "#"; labels are compared with HeaderInfo.label using equals,
     * so item headers must use these exact strings to be found.
     */
    public static final String[] sectionLabels = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"
            , "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T"
            , "U", "V", "W", "X", "Y", "Z", "#"
    };

    /**
     * Same array instance as sectionLabels, not a copy, so getSections hands out the shared static
     * array.
     */
    public final Object[] sections = sectionLabels;

    /**
     * Owns the item list and the view-type-to-holder-class map; counts, item lookups and holder
     * creation in this adapter all go through it.
     */
    public final ItemManager itemManager;

    public SectionAdapter(Context context, Object container, List<? extends ListItem> items, SparseArray<Class<? extends ItemViewHolder>> viewHolderClasses, ItemEventListener eventListener) {
        this.itemManager = new ItemManager(context, container, items, viewHolderClasses, eventListener);
        // Always 2 here, so default layout params fill the width and wrap the height.
        this.itemType = 2;
    }

    public void attachTo(TRecyclerView recyclerView) {

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManagerExt is tested first and gets HeaderSpanLookup; a plain
        // GridLayoutManager gets CellSpanLookup, and any other layout manager is left unchanged.
        if (layoutManager instanceof GridLayoutManagerExt) {
            GridLayoutManagerExt glm = (GridLayoutManagerExt) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = new HeaderSpanLookup(this);
            // Only the GridLayoutManagerExt lookup caches its span indexes.
            spanSizeLookup.setSpanIndexCacheEnabled(true);
            glm.setSpanSizeLookup(spanSizeLookup);
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) layoutManager;
            glm.setSpanSizeLookup(new CellSpanLookup(this));
        }
        // The adapter is set after the span lookup so the first layout already uses it.
        recyclerView.setAdapter(this);
    }

    /**
     * 刷新item
     *
     * @param item item
     */
    public void refreshItem(ListItem item) {
        List items = (List) itemManager.items;
        int position;
        // The item is found by equals through indexOf; a null item, a null list or an item not in
        // the list leaves position at -1 and nothing is notified.
        if (items != null && item != null) {
            position = items.indexOf(item);
        } else {
            position = -1;
        }
        if (-1 != position) {
            // A null payload is the same as notifyItemChanged(position), so the row gets a full
            // rebind.
            notifyItemChanged(position, null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemManager.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ItemMarker vh;
        vh = itemManager.createHolder(parent, 2, viewType);
        // A null result from createHolder is treated as a viewType with no registered holder.
        if (vh == null) {
            throw new IllegalArgumentException("The viewType[" + viewType + "] not found,Please make sure you put the viewType[" + viewType + "] into adapter ViewHolder map");
        }
        if (vh instanceof TRecyclerViewHolder) {
            TRecyclerViewHolder trvh = (TRecyclerViewHolder) vh;
            View itemView = trvh.itemView;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Default params are only added when the view has none; bindHolder later reads and
            // writes their height, so they must not stay null.
            if (layoutParams == null) {
                layoutParams = itemType == 2 ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                itemView.setLayoutParams(layoutParams);
            }
            return trvh;
        }
        // The callbacks below cast every holder to TRecyclerViewHolder, so any other ItemMarker is
        // rejected here.
        throw new IllegalArgumentException("holder should instance of TRecyclerViewHolder but it's " + vh.getClass());
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The cast relies on onCreateViewHolder returning only TRecyclerViewHolder.
        TRecyclerViewHolder recyclerViewHolder = (TRecyclerViewHolder) holder;
        recyclerViewHolder.delegate.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        TRecyclerViewHolder recyclerViewHolder = (TRecyclerViewHolder) holder;
        recyclerViewHolder.delegate.onViewDetachedFromWindow();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        bindHolder((TRecyclerViewHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The no-payload bind passes null, which bindHolder turns into a one-element array holding
        // null.
        bindHolder((TRecyclerViewHolder) holder, position, null);
    }

    public void bindHolder(TRecyclerViewHolder holder, int position, List<Object> payloads) {
        ListItem listItem = itemManager.getItem(position);
        // Invisible items are collapsed to height 0, and their delegate is not refreshed.
        if (!listItem.isVisible()) {
            // Only a non-zero height is saved, so binding an already collapsed view again does not
            // overwrite the saved height with 0.
            if (holder.itemView.getLayoutParams().height != 0) {
                listItem.setTag("ori_height", holder.itemView.getLayoutParams().height);
            }
            holder.itemView.getLayoutParams().height = 0;
        } else {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            Object obj = listItem.getTag("ori_height");
            // If no height was saved, the height the view already has is kept, unless it was
            // collapsed to 0, in which case the default size for itemType is used.
            int h = holder.itemView.getLayoutParams().height;
            if (obj == null && h == 0) {
                h = itemType == 2 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // A saved height takes over from h. A String tag goes through parseNumber with the
            // current h passed along, and a Number is used directly. For example, a saved 120
            // restores height 120 when a hidden item is shown again.
            if (obj != null) {
                if (obj instanceof String) {
                    obj = app.util.SharedHelpers.parseNumber(obj.toString(), h);
                    h = ((Number) obj).intValue();
                } else if (obj instanceof Number) {
                    Number number = (Number) obj;
                    h = number.intValue();
                }
            }
            layoutParams.height = h;
            // Payloads are wrapped as a single array element; null becomes new Object[1], one null
            // entry.
            holder.delegate.refresh(itemManager.getItem(position), position, itemManager.getCount(), payloads == null ? new Object[1] : new Object[]{payloads});
        }
    }

    @Override
    public int getItemCount() {
        return itemManager.getCount();
    }

    @Override
    public long getItemId(int position) {
        // An in-range position uses the item's getViewId as its id; an out-of-range position falls
        // back to the position itself.
        if (position >= 0 && itemManager.getCount() > position) {
            return ((ListItem) ((List) itemManager.items).get(position)).getViewId();
        }
        return position;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        final Object[] sectionsArr = sections;
        if (null == sectionsArr) {
            return 0;
        }

        if (sectionIndex >= sectionsArr.length) {
            return 0;
        }

        // A linear scan returns the first item whose header label equals the section; for example,
        // sectionIndex 26 finds the first item headed "#". An index past the end, or a section
        // with no matching item, yields 0, the top of the list.
        int result = 0;
        int itemCount = itemManager.getCount();
        for (int i = 0; i < itemCount; i++) {
            ListItem listItem = itemManager.getItem(i);
            HeaderInfo headerInfo = listItem.getHeader();
            if (null != headerInfo
                    &&
                    sectionsArr[sectionIndex].equals(headerInfo.label)
            ) {
                result = i;
                break;
            }
        }

        return result;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Items without a header, and labels not found in sections, map to 0, the "A" section.
        HeaderInfo headerInfo = itemManager.getItem(position).getHeader();
        int result = 0;
        final Object[] sectionsArr = sections;
        if (null == sectionsArr || null == headerInfo) {
            return 0;
        }
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(headerInfo.label)) {
                result = i;
                break;
            }
        }
        return result;
    }

}
