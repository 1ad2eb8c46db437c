/*
 * Shows a load-more status row: a spinner with a loading label, or an end-of-list or failure
 * message with the spinner removed. Each refresh sets the row from the TypedItem's state, and the
 * row registers no click listener.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.TypedItem;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.pnikosis.materialishprogress.ProgressWheel;

public class TFooterOrHeaderLoadMoreViewHolder extends ItemViewHolder implements IKeep {


    private ProgressWheel mProgressWheel;
    private TextView mLabelTv;

    @Override
    public int getResId() {
        return R.layout.viewholder_footer_load_more;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View view) {
        mProgressWheel = (ProgressWheel) view.findViewById(R.id.id_viewholder_footer_pb);
        mLabelTv = (TextView) view.findViewById(R.id.id_viewholder_footer_tv);
    }

    public void refresh(final TypedItem listItem,
                        final int position,
                        final int groupOrChild,
                        final Object... params) {
        super.refresh(listItem, position, groupOrChild, params);
        // A null item leaves the spinner and label as they were from the last bind.
        if (listItem != null) {
            // State 4 ends the list, state 3 reports a failure, and any other value, including 0,
            // shows the spinner with the loading text.
            if (4 == listItem.state) {
                mProgressWheel.setVisibility(View.GONE);
                mLabelTv.setText("--------我是有底线的-------");
            } else if (3 == listItem.state) {
                mProgressWheel.setVisibility(View.GONE);
                mLabelTv.setText("获取数据失败，请重试～");
            } else {
                mProgressWheel.setVisibility(View.VISIBLE);
                mLabelTv.setText("正在加载...");
            }
        }
    }

    @Override
    public void refresh(ListItem listItem, int position, int groupOrChild, Object... params) {
        // The adapter must supply TypedItem instances; any other ListItem throws
        // ClassCastException.
        refresh((TypedItem) listItem, position, groupOrChild, params);
    }
}
