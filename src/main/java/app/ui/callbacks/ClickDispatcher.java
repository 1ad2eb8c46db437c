/*
 * Click listener whose action is picked by an integer mode fixed at construction.
 */
package app.ui.callbacks;

import android.view.View;

import app.util.FormatUtils;

import com.melsabex.android.app.aifm.ui.fragments.web.WebExplorerFragment;

public final class ClickDispatcher implements View.OnClickListener {

    public final Object target;
    public final int mode;

    public ClickDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Mode 0 ignores the target and opens the web explorer; other modes do nothing.
        switch (mode) {
            case 0:
                // No argument bundle is passed, and the fragment's class name is given as the
                // third argument.
                FormatUtils.openFragment(null, WebExplorerFragment.class, WebExplorerFragment.class.getName());
                break;
        }
    }
}
