/*
 * Shows a ResourceItem as a square image tile with a flag overlay, loading the picture through the
 * shared ImageLoader from the item's URI string. initView sizes the tile and routes clicks from
 * the image to the holder, and refresh then binds each item.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.view.widget.ClickImageView;

import app.resource.ResourceItem;

import androidx.core.view.ViewCompat;

import app.core.BaseApplication;

import cache.ImageLoader;

import app.digest.DensityUtils;

public class ImageItemSingleOnlyImageViewHolder extends ItemViewHolder<ResourceItem> implements IKeep {

    private ImageView mIconIv;
    private ClickImageView mYunFlagCiv;

    @Override
    public void refresh(ResourceItem resourceItem, int position, int viewType, Object... payloads) {
        super.refresh(resourceItem, position, viewType, payloads);

        // The transition name is unique per position, so a shared-element transition can match
        // this image; for example, position 3 gives "3_image".
        ViewCompat.setTransitionName(mIconIv, position + "_image");

        App app = (App) BaseApplication.instance;
        ImageLoader.getInstance(app).display(getTag(), resourceItem.getResUriStr(), mIconIv);

        // State 1 shows the flag; any other state uses INVISIBLE, which keeps the flag's space in
        // the tile.
        if (1 == resourceItem.getState()) {
            mYunFlagCiv.setVisibility(View.VISIBLE);
        } else {
            mYunFlagCiv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getResId() {
        return R.layout.viewholder_image_item_only_image;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View rootView) {
        mIconIv = rootView.findViewById(R.id.id_viewholder_image_item_iv);
        mYunFlagCiv = rootView.findViewById(R.id.id_viewholder_image_item_yun_flag_civ);

        ViewGroup.LayoutParams layoutParams = mIconIv.getLayoutParams();
        int sw = DensityUtils.getScreenSize(context).width;
        // Four square columns with five 4 dp gaps: with a 1080 px screen and 4 dp = 12 px, (1080 -
        // 60) / 4 = 255 px per side.
        layoutParams.width = layoutParams.height =
                (sw - DensityUtils.dpToPx(getContext(), 4.0F) * 5) / 4;
        mIconIv.setOnClickListener(this);
        mIconIv.setOnLongClickListener(this);
    }
}
