package com.melsabex.android.app.framework.base.assistant.configs;

import com.melsabex.android.app.aifm.ui.fragments.files.local.AResSimpleListDisplayBaseFragment;

import app.util.CommonUtils;
import io.reactivex.functions.Function;

/**
 * Deletes the file at the path it is given (a plain or a granted tree path) and answers whether
 * it is gone.
 */
public final class DeleteFileMapper implements Function<Object, Boolean> {
    public final AResSimpleListDisplayBaseFragment fragment;

    public DeleteFileMapper(AResSimpleListDisplayBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Boolean apply(Object path) {
        // requireContext throws once the fragment is detached, so this must run while it is
        // attached. Any object whose toString is a path can be passed.
        return CommonUtils.getFileHandle(fragment.requireContext().getApplicationContext(), path.toString()).delete();
    }
}
