/*
 * Binds a FileItem to a one-line home page function row: a selection line, a text value, an
 * optional left icon and an optional right extension icon. initView looks up the four views after
 * the base holder's setup, and refresh reads them, so initView must run first.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.view.widget.ClickImageView;

import app.resource.FileItem;

import app.function.FunctionItemHolder;

public class HomePageFunctionItemSingleLineViewHolder extends FunctionItemHolder implements IKeep {

    private ClickImageView mLeftIconIv;
    private View mLineView;
    private TextView mValueTv;
    private ClickImageView mRightExtIv;

    @Override
    public void refresh(FileItem fileItem, int position, int viewType, Object... payloads) {
        super.refresh(fileItem, position, viewType, payloads);

        // INVISIBLE rather than GONE keeps the line's space, so selecting a row does not shift its
        // layout.
        mLineView.setVisibility(fileItem.selected ? View.VISIBLE : View.INVISIBLE);

        String value = fileItem.extra;
        if (value != null) {
            mValueTv.setText(value);
        } else {
            mValueTv.setText("");
        }

        // sortOrder is used here as a drawable resource id; 0 means no icon and collapses the view
        // with GONE.
        int leftResId = fileItem.sortOrder;
        if (leftResId != 0) {
            mLeftIconIv.setVisibility(View.VISIBLE);
            mLeftIconIv.setImageResource(leftResId);
        } else {
            mLeftIconIv.setVisibility(View.GONE);
        }

        mRightExtIv.setVisibility(fileItem.visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getResId() {
        return R.layout.viewholder_function_item_single_line_homepage;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        mLeftIconIv = rootView.findViewById(R.id.id_viewholder_function_item_iv);
        mLineView = rootView.findViewById(R.id.id_viewholder_function_item_line);
        mValueTv = rootView.findViewById(R.id.id_viewholder_function_item_value);
        mRightExtIv = rootView.findViewById(R.id.id_viewholder_function_item_ext);
    }
}
