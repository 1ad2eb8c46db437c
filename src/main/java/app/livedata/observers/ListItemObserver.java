package app.livedata.observers;

import androidx.lifecycle.Observer;

import com.melsabex.android.app.aifm.entities.livedata.KeyValuePair;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;

import java.util.List;

import app.resource.FileResource;

/**
 * Shows a category count on the explorer row of that category: the value (key: category, value:
 * count) becomes the row's extra text and the row is redrawn. Mode 0 is the local explorer, 1 the
 * online one.
 */
public final class ListItemObserver implements Observer<KeyValuePair> {
    public final BaseListFragment fragment;
    public final int mode;

    public ListItemObserver(BaseListFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onChanged(KeyValuePair pair) {
        // Nothing happens until the list exists; counts that arrive earlier are not kept here.
        List rows = fragment.dataList;
        if (pair == null || rows == null) {
            return;
        }
        // Every row of the category is updated, not just the first; each row must be a
        // FileResource or the cast throws.
        for (int i = 0; i < rows.size(); i++) {
            FileResource row = (FileResource) rows.get(i);
            if (pair.key instanceof Integer && row.kind == (Integer) pair.key) {
                row.extra = String.valueOf(pair.value);
                // The payload lets the adapter's bind tell an extra-text change from a full
                // rebind.
                fragment.adapter.notifyItemChanged(i, "update_extra");
            }
        }
    }
}
