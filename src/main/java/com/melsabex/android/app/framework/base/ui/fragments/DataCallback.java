package com.melsabex.android.app.framework.base.ui.fragments;

/**
 * Describes one load of a list: where the loaded items go. Position -1 replaces the whole list,
 * any other value inserts the items there.
 */
public final class DataCallback {
    /**
     * Starts at -1, so a callback from create replaces the whole list unless a position is set.
     */
    public int position = -1;

    public static DataCallback create() {
        return new DataCallback();
    }
}
