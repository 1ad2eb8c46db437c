package callbacks;

import android.view.View;

import com.melsabex.android.app.aifm.ui.fragments.web.WebExplorerFragment;

/**
 * Focus change of an address bar; mode 1 drives a WebExplorerFragment.
 */
public final class InputFocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;
    public final Object owner;

    /**
     * When mode is 1, owner must be a WebExplorerFragment, or the cast in onFocusChange throws.
     */
    public InputFocusChangeListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (1 == mode) {
            // While the address bar has focus the go button submits the text instead of
            // reloading the page, for every address typed there.
            WebExplorerFragment fragment = (WebExplorerFragment) owner;
            // Losing focus leaves searchMode set; only keepSearchMode follows the focus, and the
            // next editor action then clears searchMode.
            if (hasFocus) {
                fragment.searchMode = true;
            }
            fragment.keepSearchMode = hasFocus;
        }
    }
}
