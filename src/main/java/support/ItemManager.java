package support;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsabex.assistant.dadapter.common.ItemEventListener;
import com.melsabex.assistant.dadapter.common.ItemMarker;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.assistant.dadapter.common.ListItem;

import decoration.TRecyclerViewHolder;

import java.util.List;

/**
 * Holds a list's items and makes the row holder for each view type from the registered classes.
 */
public final class ItemManager {
    public final Context context;
    public final Object container;
    public final List items;
    public final SparseArray<Class<? extends ItemViewHolder>> viewHolderClasses;
    public ItemEventListener itemClickListener;

    public ItemManager(Context context, Object container, List<? extends ListItem> items, SparseArray<Class<? extends ItemViewHolder>> viewHolderClasses, ItemEventListener eventListener) {
        this.context = context;
        this.container = container;
        this.items = items;
        this.viewHolderClasses = viewHolderClasses;
        this.itemClickListener = eventListener;
    }

    public final int getCount() {
        // A null list counts as empty, so getItem then returns null for every position.
        return items == null ? 0 : items.size();
    }

    /**
     * Null for a position outside the list.
     */
    public final ListItem getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return (ListItem) items.get(position);
    }

    public final int getItemViewType(int position) {
        // Unlike getItem, this throws NullPointerException for a position outside the list.
        return getItem(position).getViewType();
    }

    /**
     * A new holder for the view type, or null when no class is registered for it.
     */
    public final ItemMarker createHolder(ViewGroup parent, int holderType, int viewType) {
        // SparseArray.get gives null for an unregistered view type, which makes the method return
        // null.
        Class<? extends ItemViewHolder> cls = viewHolderClasses.get(viewType);
        if (cls == null) {
            return null;
        }
        ItemViewHolder holder;
        try {
            // Needs a public no-argument constructor; reflective failures come out unchecked as
            // IllegalStateException.
            holder = cls.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Context, host, tag and callback are all set before getView, so they are in place while
        // the row view is built.
        holder.setContext(context);
        holder.setHost(container);
        // Cells load thumbnails with this String as the image engine's queue tag.
        holder.setTag(container.getClass().getName());
        holder.setEventCallBack(itemClickListener);
        // Inflates with the parent's context and theme, not the manager's context.
        View view = holder.getView(LayoutInflater.from(parent.getContext()), parent);
        TRecyclerViewHolder recyclerViewHolder = new TRecyclerViewHolder(view);
        // Links the recycler holder back to the holder that made its view.
        recyclerViewHolder.delegate = holder;
        return recyclerViewHolder;
    }
}
