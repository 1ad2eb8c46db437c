package app.action;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManagerExt;

import com.melsabex.android.app.aifm.ui.fragments.files.local.AResDisplayFragment;

import app.flow.ValueConsumer;
import popup.ActionPopupListener;
import app.resource.ResourceItem;
import app.resource.SelectableItem;
import app.update.AppUpdater;
import app.update.Pair2;

import java.io.File;

/**
 * Role picked by kind. Kind 13: takes the downloaded APK at the end of the AppUpdater's flow.
 * Kind 14: holds the updater's toast. Kind 10: a group chosen in a list's header popup.
 */
public final class ActionWrapper implements ValueConsumer, ActionPopupListener {
    /**
     * Picks the role; any kind other than 13 or 10 makes accept and setSelectedIndex do nothing.
     */
    public final int kind;
    /**
     * The AppUpdater for kind 13, the fragment for kind 10, and the toast made lazily for kind 14.
     */
    public Object target;

    public ActionWrapper(int kind) {
        this.kind = kind;
    }

    public ActionWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        if (13 == kind) {
            // Same as a local APK found early: the update dialog goes and the file is installed,
            // asking first when the check ran on its own.
            AppUpdater updater = (AppUpdater) target;
            Pair2 pair = (Pair2) value;
            // A null context never builds a dialog, so this only finds the one already shown, or
            // null.
            Dialog dialog = updater.getState().dialogs.getDialog(null);
            if (null != dialog) {
                dialog.dismiss();
            }
            // The second of the pair is the APK; the first is negated before it reaches
            // installApk.
            updater.installApk((File) pair.second, !(Boolean) pair.first);
            updater.statusCodes[0] = 1;
        }
    }

    @Override
    public final void setSelectedIndex(int index, Object value) {
        if (10 == kind) {
            // A group chosen in a list's header popup: the list jumps to its first item.
            AResDisplayFragment fragment = (AResDisplayFragment) target;
            String title = ((SelectableItem) value).title;
            for (int i = 0; i < fragment.dataList.size(); i++) {
                ResourceItem item = (ResourceItem) fragment.dataList.get(i);
                // Items without a header are skipped; the first header with the title wins.
                if (item.getHeader() != null && title.equals(item.getHeader().label)) {
                    ((GridLayoutManagerExt) fragment.recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                    // Refreshed after the jump so the sticky header matches the new first item.
                    fragment.updateStickyHeader(fragment.recyclerView);
                    break;
                }
            }
        }
    }

    public final Toast getToast(Context context) {
        // Made once and reused; the application context keeps the toast from holding an activity.
        if (target == null) {
            target = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        return (Toast) target;
    }
}
