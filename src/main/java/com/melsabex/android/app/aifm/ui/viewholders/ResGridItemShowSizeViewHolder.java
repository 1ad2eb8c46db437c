/*
 * Shows a ResourceItem as a square grid cell labelled with its formatted size, with the image
 * loaded through the shared ImageLoader and a flag shown for state 1. initView runs first to find
 * the views, size the image and route its clicks to the holder; refresh then rebinds each item.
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

public class ResGridItemShowSizeViewHolder extends ItemViewHolder<ResourceItem> implements IKeep {

    private TextView mNameTv;
    private ImageView mIconIv;
    private ClickImageView mFlagCiv;

    @Override
    public void refresh(ResourceItem resourceItem, int position, int viewType, Object... payloads) {
        super.refresh(resourceItem, position, viewType, payloads);

        // The label is the formatted size from getResSize, not a name.
        mNameTv.setText(FormatUtils.formatSize(resourceItem.getResSize()));

        App app = (App) BaseApplication.instance;
        ImageLoader.getInstance(app).display(getTag(), resourceItem.getResUriStr(), mIconIv);

        if (1 == resourceItem.getState()) {
            mFlagCiv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the flag's space for states other than 1.
            mFlagCiv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getResId() {
        return R.layout.viewholder_res_item_grid_default;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View rootView) {
        mNameTv = (TextView) rootView.findViewById(R.id.id_viewholder_res_item_label);
        mIconIv = (ImageView) rootView.findViewById(R.id.id_viewholder_res_item_iv);
        mFlagCiv = (ClickImageView) rootView.findViewById(R.id.id_viewholder_res_item_flag_civ);

        ViewGroup.LayoutParams layoutParams = mIconIv.getLayoutParams();
        int sw = DensityUtils.getScreenSize(context).width;
        layoutParams.width = layoutParams.height =
                (sw - DensityUtils.dpToPx(getContext(), 4.0F) * 5) / 4;
        mIconIv.setOnClickListener(this);
        mIconIv.setOnLongClickListener(this);
    }
}
