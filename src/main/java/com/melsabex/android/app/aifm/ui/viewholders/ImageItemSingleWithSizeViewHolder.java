/*
 * Shows a ResourceItem as a square image tile labelled with its formatted size, loads the picture
 * through the shared ImageLoader, and shows a flag for state 1. initView finds the views, makes
 * the image square and sends clicks on the image to the holder; refresh rebinds the text, image
 * and flag for each item.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.view.widget.ClickImageView;

import app.resource.ResourceItem;

import app.util.FormatUtils;

import app.core.BaseApplication;

import cache.ImageLoader;

import app.digest.DensityUtils;

public class ImageItemSingleWithSizeViewHolder extends ItemViewHolder<ResourceItem> implements IKeep {

    private TextView mNameTv;
    private ImageView mIconIv;
    private ClickImageView mYunFlagCiv;

    @Override
    public void refresh(ResourceItem resourceItem, int position, int viewType, Object... payloads) {
        super.refresh(resourceItem, position, viewType, payloads);

        // The label holds the size from getResSize passed through FormatUtils.formatSize, not the
        // item's name.
        mNameTv.setText(FormatUtils.formatSize(resourceItem.getResSize()));

        App app = (App) BaseApplication.instance;
        ImageLoader.getInstance(app).display(getTag(), resourceItem.getResUriStr(), mIconIv);

        if (1 == resourceItem.getState()) {
            mYunFlagCiv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the flag's space, so the tile does not reflow for states other than
            // 1.
            mYunFlagCiv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getResId() {
        return R.layout.viewholder_image_item_with_size;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View rootView) {
        mNameTv = (TextView) rootView.findViewById(R.id.id_viewholder_image_item_label);
        mIconIv = (ImageView) rootView.findViewById(R.id.id_viewholder_image_item_iv);
        mYunFlagCiv = (ClickImageView) rootView.findViewById(R.id.id_viewholder_image_item_yun_flag_civ);

        ViewGroup.LayoutParams layoutParams = mIconIv.getLayoutParams();
        int sw = DensityUtils.getScreenSize(context).width;
        // Four columns and five 4 dp gaps: at 720 px wide with 4 dp = 8 px, (720 - 40) / 4 = 170
        // px per side, and integer division drops any remainder.
        layoutParams.width = layoutParams.height =
                (sw - DensityUtils.dpToPx(getContext(), 4.0F) * 5) / 4;
        mIconIv.setOnClickListener(this);
        mIconIv.setOnLongClickListener(this);
    }
}
