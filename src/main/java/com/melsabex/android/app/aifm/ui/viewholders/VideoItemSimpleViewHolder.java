/*
 * Binds a compact video tile: a name label, a square thumbnail sized so three tiles fit across the
 * screen, and a flag image shown only when the item's state is 1. Both click and long-click events
 * on the thumbnail are routed to this holder.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.view.widget.ClickImageView;

import app.resource.ResourceItem;

import cache.ImageLoader;

import app.digest.DensityUtils;

public class VideoItemSimpleViewHolder extends ItemViewHolder implements IKeep {
    private TextView mNameTv;
    private ImageView mIconIv;
    private ClickImageView mYunFlagCiv;

    @Override
    public int getResId() {
        return R.layout.viewholder_video_item_simple;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View rootView) {
        mNameTv = (TextView) rootView.findViewById(R.id.id_viewholder_video_item_simple_label);
        mIconIv = (ImageView) rootView.findViewById(R.id.id_viewholder_video_item_simple_iv);
        mYunFlagCiv = (ClickImageView) rootView.findViewById(R.id.id_viewholder_video_item_simple_yun_flag_civ);

        ViewGroup.LayoutParams layoutParams = mIconIv.getLayoutParams();
        // Four 4dp gaps come off the screen width before dividing by three. On a 1080px screen
        // where 4dp is 12px, (1080 - 48) / 3 = 344px. Width and height both take this value, so
        // the thumbnail is square.
        int size = (DensityUtils.getScreenSize(context).width - DensityUtils.dpToPx(getContext(), 4) * 4) / 3; //屏边间隙,总共4边,两两间隙为dp 4
        layoutParams.width = size;
        layoutParams.height = size;

        mIconIv.setOnClickListener(this);
        mIconIv.setOnLongClickListener(this);
    }

    @Override
    public void refresh(ListItem item, int position, int dataSetSize, Object... params) {
        refresh((ResourceItem) item, position, dataSetSize, params);
    }

    public void refresh(ResourceItem item, int position, int dataSetSize, Object... params) {
        super.refresh(item, position, dataSetSize, params);
        mNameTv.setText(item.getResName());

        // map local paths onto the video:// scheme
        String uri = item.getResUriStr();
        if (uri != null) {
            if (uri.startsWith("/")) {
                uri = "video://".concat(uri);
            } else if (uri.startsWith("file://")) {
                uri = uri.replace("file://", "video://");
            }
        }
        ImageLoader.getInstance(getContext().getApplicationContext()).display(getTag(), uri, mIconIv);

        // INVISIBLE rather than GONE keeps the flag's space in the layout.
        mYunFlagCiv.setVisibility((1 == item.getState()) ? View.VISIBLE : View.INVISIBLE);
    }
}
