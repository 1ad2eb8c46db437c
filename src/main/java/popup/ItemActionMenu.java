/*
 * A bottom sheet listing four fixed actions, each a SelectableItem whose type is its action code.
 * The caller sets selectedItem, and optionally the two listeners, before calling show. show
 * attaches menuListener to the popup, and a tap closes the popup and passes the action code with
 * selectedItem to eventListener.
 */
package popup;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsabex.android.app.aifm.ui.viewholders.SimpleListMenuViewHolder;
import com.melsabex.assistant.dadapter.common.ItemEventListener;
import com.melsabex.assistant.dadapter.common.ListItem;

import java.util.LinkedList;

import app.resource.ResourceItem;
import app.resource.SelectableItem;
import decoration.SectionAdapter;

/**
 * The actions on one file of a list, shown at the bottom of the screen: share (1), delete (2),
 * rename (3) and upload to the netdisk (4). The chosen action goes to the event listener with the
 * file; the menu listener hears when the menu closes.
 */
public class ItemActionMenu implements ItemEventListener {
    public final PopupWindow popupWindow;
    public final LinkedList items = new LinkedList();
    /**
     * The caller sets this before showing the menu. It is not cleared when the menu closes, so the
     * dismiss listener can still read it.
     */
    public ResourceItem selectedItem;
    /**
     * Attached to the popup on each show, so it must be set before show to take effect.
     */
    public PopupWindow.OnDismissListener menuListener;
    public ItemActionListener eventListener;

    public ItemActionMenu(Activity activity) {
        String[] titles = {"分享", "删除", "重命名", "上传到云盘"};
        // The type is the index plus one, for example "重命名" at index 2 becomes type 3.
        for (int i = 0; i < titles.length; i++) {
            SelectableItem action = new SelectableItem();
            action.type = i + 1;
            action.title = titles[i];
            items.add(action);
        }
        RecyclerView listView = new RecyclerView(activity);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        SparseArray holders = new SparseArray();
        // Row type 0 uses SimpleListMenuViewHolder.
        holders.put(0, SimpleListMenuViewHolder.class);
        listView.setAdapter(new SectionAdapter(activity, this, items, holders, this));
        listView.setBackgroundColor(0xFFFFFFFF);
        // Full width; focusable and outside-touchable, so back or an outside tap closes it.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public final void show(View parent) {
        // Set again on every show, which also replaces any listener set on the popup directly.
        popupWindow.setOnDismissListener(menuListener);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public final boolean onItemClick(View view, ListItem action, int pos) {
        // Dismissing first means the sheet is closing before the action handler runs.
        popupWindow.dismiss();
        if (eventListener != null) {
            // selectedItem is passed unchecked, so it is null if the caller never set it.
            eventListener.onItemAction(((SelectableItem) action).type, selectedItem);
        }
        return true;
    }

    @Override
    public final boolean onItemLongClick(View view, ListItem action, int pos) {
        // The list rows report a tap here.
        return onItemClick(view, action, pos);
    }
}
