package com.melsabex.android.app.framework.base.ui.dialog;

/**
 * One entry of a SiteSelectDialog: the object it stands for, its shown name and whether it is the
 * checked one.
 */
public final class SiteSelectItem {
    public final Object data;
    public final String name;
    /**
     * Not final, because the dialog rewrites it on each pick so that only the picked entry is
     * true.
     */
    public boolean checked;

    public SiteSelectItem(Object data, String name, boolean checked) {
        this.data = data;
        this.name = name;
        this.checked = checked;
    }
}
