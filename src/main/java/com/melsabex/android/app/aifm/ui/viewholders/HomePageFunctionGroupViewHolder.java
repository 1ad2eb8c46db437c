/*
 * Renders a home-page group heading as a bold TextView built in code from a FolderItem's title.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.assistant.dadapter.common.ListItem;

import app.digest.DensityUtils;
import app.resource.FolderItem;

public class HomePageFunctionGroupViewHolder extends ItemViewHolder implements IKeep {

    private TextView mFuncGroupNameTv;

    @Override
    public void refresh(ListItem item, int category, int position, Object[] payloads) {
        refresh((FolderItem) item, category, position, payloads);
    }

    public void refresh(FolderItem source, int category, int position, Object... payloads) {
        super.refresh(source, category, position, payloads);

        mFuncGroupNameTv.setText(source.title);
    }

    @Override
    public int getResId() {
        // Zero here pairs with getView building the row, and initView is empty because there is
        // nothing to look up.
        return 0;
    }

    @Override
    public View getView() {
        // Uses 10dp padding on all sides and a text size in pixels from the main_text_size_middle
        // dimension. The view is kept in mFuncGroupNameTv, the only place that field is set, so
        // refresh needs getView to have run first.
        TextView groupNameTv = new TextView(getContext());

        int padding = DensityUtils.dpToPx(getContext(), 10.0f);
        groupNameTv.setPadding(padding, padding, padding, padding);

        groupNameTv.setTypeface(Typeface.DEFAULT_BOLD);
        groupNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
                .getResources().getDimensionPixelSize(R.dimen.main_text_size_middle));

        mFuncGroupNameTv = groupNameTv;

        return groupNameTv;
    }

    @Override
    public void initView(View rootView) {
    }
}
