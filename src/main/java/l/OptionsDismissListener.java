package l;

import android.widget.PopupWindow;

import com.melsabex.android.app.aifm.ui.fragments.SearchLocalFileFragment;

/**
 * Searches again with the options chosen in the popup once it closes.
 */
public final class OptionsDismissListener implements PopupWindow.OnDismissListener {
    public final SearchLocalFileFragment fragment;

    public OptionsDismissListener(SearchLocalFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        // This runs on every dismissal, even when no option changed, and searches again for the
        // fragment's current keyword.
        SearchLocalFileFragment.search(fragment, fragment.keyword);
    }
}
