/*
 * Reruns the local file search on every edit, passing the field's whole current text.
 */
package q;

import android.text.Editable;
import android.text.TextWatcher;

import com.melsabex.android.app.aifm.ui.fragments.SearchLocalFileFragment;

/**
 * Searches the local files again each time the keyword is edited.
 */
public final class TextWatcherAdapter implements TextWatcher {
    /**
     * Kept from construction; afterTextChanged does not read it.
     */
    public final int kind;
    public final SearchLocalFileFragment fragment;

    public TextWatcherAdapter(int kind, SearchLocalFileFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after each change, including deletions, so clearing the field searches again with
        // an empty string.
        SearchLocalFileFragment.search(fragment, s.toString());
    }
}
