/*
 * Document list page for res type 2, shown for sort mode 2.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.document;

public class LocalDocumentDisplayByTimeFragment extends LocalDocumentDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 2;
    }
}
