/*
 * Gets the picked entry, already checked, after the dialog closes.
 */
package com.melsabex.android.app.framework.base.ui.dialog;

public interface SiteSelectListener {
    void onSiteSelected(SiteSelectItem item);
}
