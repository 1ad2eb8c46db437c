/*
 * A single-choice drop-down. addItem fills the list and records a pre-selected choice, and show
 * sizes the popup against the anchor's root view before dropping it down. A tap moves the
 * selection flag to the tapped choice, redraws the list, reports the choice's type and the choice
 * to the listener, then closes the popup.
 */
package popup;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsabex.android.app.aifm.ui.viewholders.SimpleListMenuViewHolder;
import com.melsabex.assistant.dadapter.common.ItemEventListener;
import com.melsabex.assistant.dadapter.common.ListItem;

import java.util.LinkedList;

import app.resource.SelectableItem;
import decoration.SectionAdapter;

/**
 * A drop-down list of choices under a view. One choice is selected; tapping another selects it,
 * hands it to the listener and closes the list.
 */
public class ActionPopupMenu implements ItemEventListener {
    public final PopupWindow popupWindow;
    public final RecyclerView listView;
    /**
     * Choices in the order they were added; the adapter is built over this list.
     */
    public final LinkedList items = new LinkedList();
    public final SectionAdapter adapter;
    /**
     * Null until a selected item is added or a choice is tapped.
     */
    public ListItem selectedItem;
    // The list's greatest height in pixels; 0 lets it grow with its items.
    public int maxHeight;
    public ActionPopupListener listener;

    public ActionPopupMenu(Context context) {
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // Row type 0 uses SimpleListMenuViewHolder.
        SparseArray holders = new SparseArray();
        holders.put(0, SimpleListMenuViewHolder.class);
        adapter = new SectionAdapter(context, this, items, holders, this);
        listView.setAdapter(adapter);
        // A focusable popup that is also outside-touchable closes on back or on a tap outside it.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public final void addItem(SelectableItem item) {
        items.add(item);
        // If several added items are already flagged, the last one becomes selectedItem and the
        // earlier ones keep their flags.
        if (item.isSelected()) {
            selectedItem = item;
        }
        adapter.notifyDataSetChanged();
    }

    public final void show(View anchor) {
        int width = anchor.getRootView().getWidth();
        // A 1080-pixel root gives a 720-pixel popup. A root not yet laid out (width 0) falls back
        // to wrap content.
        popupWindow.setWidth(width > 0 ? width * 2 / 3 : ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measured with unlimited height so the full list height is known before it is clamped.
        listView.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = listView.getMeasuredHeight();
        // With maxHeight 600, a 900-pixel list is cut to 600. A 400-pixel list, or a maxHeight of
        // 0, wraps its content.
        popupWindow.setHeight(maxHeight > 0 && height > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchor);
    }

    public final void dismiss() {
        popupWindow.dismiss();
    }

    public final void onItemSelected(int type, SelectableItem item) {
        if (listener != null) {
            listener.setSelectedIndex(type, item);
        }
    }

    @Override
    public final boolean onItemClick(View view, ListItem item, int pos) {
        SelectableItem selectable = (SelectableItem) item;
        // The old choice is unflagged first so that only one choice shows as selected.
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        selectable.setSelected(true);
        selectedItem = selectable;
        adapter.notifyDataSetChanged();
        // Tapping the choice that is already selected still notifies the listener.
        onItemSelected(selectable.type, selectable);
        dismiss();
        return true;
    }

    @Override
    public final boolean onItemLongClick(View view, ListItem item, int pos) {
        // The list rows report a tap here.
        return onItemClick(view, item, pos);
    }
}
