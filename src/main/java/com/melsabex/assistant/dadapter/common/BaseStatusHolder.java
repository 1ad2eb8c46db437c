package com.melsabex.assistant.dadapter.common;

import android.view.View;

/**
 * The view a list shows in place of its rows while it has none; status says which message it
 * shows.
 */
public abstract class BaseStatusHolder implements View.OnClickListener {
    public View emptyView;
    public int status;

    public abstract void showStatus(int status);

    /**
     * Does nothing by default. A holder that reacts to taps on its status view overrides it.
     */
    @Override
    public void onClick(View v) {
    }
}
