/*
 * Document list page for res type 4, shown for sort mode 4.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.document;

public class LocalDocumentDisplayBySizeFragment extends LocalDocumentDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 4;
    }
}
