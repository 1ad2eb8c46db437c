/*
 * Binds a SelectableItem to a popup menu row that has a title, an optional subtitle and a
 * selection marker. initView caches the views and makes the row clickable. refresh sets the texts
 * and selected state, and applies pixel text sizes taken from the item when they are positive.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.view.widget.ClickImageView;

import app.resource.SelectableItem;

/**
 * 类描述：自定义MenuItemViewHolder
 *   1.按需调用refresh()方法后即可完成视图构建和更新;
 *   2.按需重写其它方法实现自定义视图与数据的交互;
 *
 */
public class SimpleListMenuViewHolder extends ItemViewHolder implements IKeep {

    private TextView mMenuTitleTv;
    private TextView mMenuSubTitleTv;
    private ClickImageView mSelectedCiv;

    @Override
    public int getResId() {
        return R.layout.viewholder_popwindow_menu_item;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View view) {
        mMenuTitleTv = (TextView) view.findViewById(R.id.id_viewholder_menu_item_title);
        mMenuSubTitleTv = (TextView) view.findViewById(R.id.id_viewholder_menu_item_title_sub);
        mSelectedCiv = (ClickImageView) view.findViewById(R.id.id_viewholder_menu_item_ext);
        view.setOnClickListener(this);
    }

    @Override
    public void refresh(ListItem listItem, int position, int groupOrChild, Object... params) {
        // The adapter must supply SelectableItem instances; any other ListItem throws
        // ClassCastException.
        refresh((SelectableItem) listItem, position, groupOrChild, params);
    }

    public void refresh(final SelectableItem item,
                        final int position,
                        final int groupOrChild,
                        final Object... params) {
        super.refresh(item, position, groupOrChild, params);

        mMenuTitleTv.setText(item.title);
        mMenuTitleTv.setSelected(item.isSelected());
        // The speed field is used as the title size in pixels. Zero or a negative value leaves the
        // size unchanged, so a reused row keeps the size from its previous item.
        if (item.speed > 0) {
            mMenuTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.speed);
        }
        String subTitle = item.path;
        // A null or empty path hides the subtitle with GONE, so the row collapses to the title
        // alone.
        if (!TextUtils.isEmpty(subTitle)) {
            // The progress field works as the subtitle size in pixels and follows the same
            // positive-only rule as the title.
            if (item.progress > 0) {
                mMenuSubTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.progress);
            }
            mMenuSubTitleTv.setVisibility(View.VISIBLE);
            mMenuSubTitleTv.setText(subTitle);
        } else {
            mMenuSubTitleTv.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the marker's space, so titles line up whether or not
        // the row is selected.
        mSelectedCiv.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }
}
