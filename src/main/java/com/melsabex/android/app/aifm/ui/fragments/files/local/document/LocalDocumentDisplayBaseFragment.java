/*
 * Common base for the local document list pages: it fixes task id 849 and the document count
 * label, both final here.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.document;

import com.melsabex.android.app.aifm.ui.fragments.files.local.AResSimpleListDisplayBaseFragment;

public abstract class LocalDocumentDisplayBaseFragment extends AResSimpleListDisplayBaseFragment {
    @Override
    public final int getTaskId() {
        return 849;
    }

    @Override
    public final String getCountUnit() {
        return "个文档";
    }
}
