package callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melsabex.android.app.aifm.ui.fragments.web.WebExplorerFragment;

/**
 * Editor action of an address bar; mode 1 drives a WebExplorerFragment.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final Object owner;

    public SearchEditorActionListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (1 == mode) {
            // Go, search or done submits the typed text: a URL loads as is, anything else is
            // searched on the current site.
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                WebExplorerFragment fragment = (WebExplorerFragment) owner;
                // The text is passed as typed, with no check for an empty string.
                fragment.searchOrLoadUrl(v.getText().toString());
                // keepSearchMode is true while the bar has focus, so searchMode only ends here
                // once the focus has already gone.
                if (!fragment.keepSearchMode) {
                    fragment.searchMode = false;
                }
                fragment.getHostActivity().hideKeyboard();
                // Reporting the action as consumed stops the editor from applying its own default
                // handling as well.
                handled = true;
            }
        }
        // false for every other action or mode, so the editor handles those itself.
        return handled;
    }
}
