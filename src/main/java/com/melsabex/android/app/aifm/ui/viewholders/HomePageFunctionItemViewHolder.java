/*
 * Binds a FileItem to a home page function tile by setting its icon from a drawable resource id;
 * initView must find the icon view before refresh uses it.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.assistant.IKeep;

import app.resource.FileItem;

import app.function.FunctionItemHolder;

public class HomePageFunctionItemViewHolder extends FunctionItemHolder implements IKeep {

    private ImageView mFunIconIv;

    @Override
    public void refresh(FileItem fileItem, int position, int viewType, Object... payloads) {
        super.refresh(fileItem, position, viewType, payloads);

        int resId = fileItem.sortOrder;
        // sortOrder carries the drawable id; 0 skips the call and leaves whatever image the view
        // already shows.
        if (resId != 0) {
            mFunIconIv.setImageResource(resId);
        }
    }

    @Override
    public int getResId() {
        return R.layout.viewholder_function_item_homepage;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        mFunIconIv = rootView.findViewById(R.id.id_viewholder_function_item_iv);
    }
}
