/*
 * Document list page for res type 1, the home page's first page.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.document;

public class LocalDocumentDisplayByFolderFragment extends LocalDocumentDisplayBaseFragment {
    @Override
    public final int getResType() {
        return 1;
    }
}
