/*
 * Clears the selection on the list item a popup menu was opened for, once the popup closes. Mode 0
 * uses the file menu's item and any other mode the folder menu's.
 */
package app.ui.callbacks;

import android.widget.PopupWindow;

import com.melsabex.android.app.aifm.ui.fragments.LocalStorageExplorerFragment;
import com.melsabex.assistant.dadapter.common.ListItem;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final LocalStorageExplorerFragment fragment;
    public final int mode;

    public PopupDismissListener(LocalStorageExplorerFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        switch (mode) {
            case 0:
                ListItem fp = fragment.fileMenu.fileItem;
                fp.setSelected(false);
                // The adapter is told about this one item after the change so its row can show the
                // cleared selection.
                fragment.adapter.refreshItem(fp);
                break;
            default:
            case 1:
                ListItem fdp = fragment.folderMenu.fileItem;
                fdp.setSelected(false);
                fragment.adapter.refreshItem(fdp);
                break;
        }
    }
}
