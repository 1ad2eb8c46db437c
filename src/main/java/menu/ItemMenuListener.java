/*
 * When the popup this listener is set on closes, the file held by the fragment's action menu is
 * unselected and its row is redrawn. The kind value is stored but not read here.
 */
package menu;

import android.widget.PopupWindow;

import com.melsabex.android.app.aifm.ui.fragments.files.local.AResSimpleListDisplayBaseFragment;

import app.resource.ResourceItem;

/**
 * Kind 1: when a list's action menu closes, its file is no longer shown as selected.
 */
public final class ItemMenuListener implements PopupWindow.OnDismissListener {
    public final int kind;
    public final AResSimpleListDisplayBaseFragment fragment;

    public ItemMenuListener(int kind, AResSimpleListDisplayBaseFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        ResourceItem item = fragment.actionMenu.selectedItem;
        // If the menu holds no file, there is nothing to unselect or redraw.
        if (item != null) {
            item.setSelected(false);
            fragment.adapter.refreshItem(item);
        }
    }
}
