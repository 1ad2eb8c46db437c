/*
 * Abstract list-item holder that binds a NavItem to the shared file-row layout: name, subtitle and
 * an icon picked by item type and file extension. refresh first runs the base refresh, then
 * commonRefresh for the shared fields, then childRefresh, an empty hook that subclasses override
 * for their own fields. initView must have run before any refresh, since it is the only place the
 * views are looked up, and it routes row clicks to this holder.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.assistant.dadapter.common.ListItem;

import app.core.BaseApplication;
import app.resource.NavItem;
import cache.ImageLoader;

public abstract class AFileItemViewHolder extends ItemViewHolder implements IKeep {

    private TextView mFileNameTv;
    private TextView mFileSubInfoTv;
    private ImageView mFileIconIv;
    private ImageView mMoreIv;

    @Override
    public void refresh(ListItem item, int category, int position, Object[] payloads) {
        // The generic adapter callback casts the item to NavItem, so this holder only takes
        // NavItem rows.
        refresh((NavItem) item, category, position, payloads);
    }

    public void refresh(NavItem source, int category, int position, Object... payloads) {
        super.refresh(source, category, position, payloads);

        commonRefresh(source, category, position, payloads);
        childRefresh(source, category, position, payloads);
    }

    public void commonRefresh(NavItem item, int category, int position, Object... payloads) {
        mFileNameTv.setText(item.getName());
        mFileSubInfoTv.setText(item.getTitle());

        setFileIcon(item);
    }

    /**
     * Empty here; it runs after commonRefresh, so an override sees the name, subtitle and icon
     * already set.
     */
    public void childRefresh(NavItem item, int category, int position, Object... payloads) {
    }

    @Override
    public int getResId() {
        return R.layout.viewholder_file_item;
    }

    @Override
    public View getView() {
        // Returns null while getResId names a layout, unlike HomePageFunctionGroupViewHolder,
        // which builds its view in code.
        return null;
    }

    @Override
    public void initView(View rootView) {
        mFileNameTv = rootView.findViewById(R.id.id_viewholder_file_item_label);
        mFileSubInfoTv = rootView.findViewById(R.id.id_viewholder_file_item_subinfo);
        mFileIconIv = rootView.findViewById(R.id.id_viewholder_file_item_iv);
        mMoreIv = rootView.findViewById(R.id.id_viewholder_file_item_ext);

        rootView.setOnClickListener(this);
    }

    private void setFileIcon(NavItem source) {
        // Type 1 rows hide the more icon after the extension match; type 3 shows a folder with it
        // hidden; every other type shows a folder with it visible.
        int sourceType = source.getType();
        // Type 1 is a file: pick the icon by extension, thumbnails for images and videos
        if (1 == sourceType) {
            // Lower-cased with the default locale, so .JPG and .jpg match alike; only the ending
            // is tested, so archive.tar.gz falls to the unknown icon.
            String sourceName = source.getName().toLowerCase();

            if (sourceName.endsWith(".apk")) {
                mFileIconIv.setImageResource(R.drawable.ic_file_apk);
            } else if (sourceName.endsWith(".jpg") || sourceName.endsWith(".png") || sourceName.endsWith(".jpeg")) {
                // Images and videos get a thumbnail loaded from the item's resource URI, keyed by
                // this holder's tag, instead of a fixed drawable.
                ImageLoader.getInstance((App) BaseApplication.instance)
                        .display(getTag(), source.getResUriStr(), mFileIconIv);
            } else if (sourceName.endsWith(".txt") || sourceName.endsWith(".html") || sourceName.endsWith(".xml")) {
                mFileIconIv.setImageResource(R.drawable.ic_file_text);
            } else if (sourceName.endsWith(".mp4") || sourceName.endsWith(".avi") || sourceName.endsWith(".3gp")
                    || sourceName.endsWith(".wmv") || sourceName.endsWith(".rmvb") || sourceName.endsWith(".mov")) {
                ImageLoader.getInstance((App) BaseApplication.instance)
                        .display(getTag(), source.getResUriStr(), mFileIconIv);
            } else if (sourceName.endsWith(".mp3") || sourceName.endsWith(".wav") || sourceName.endsWith(".flac")
                    || sourceName.endsWith(".wma") || sourceName.endsWith(".ape") || sourceName.endsWith(".aac")) {
                mFileIconIv.setImageResource(R.drawable.ic_file_music);
            } else if (sourceName.endsWith(".pdf")) {
                mFileIconIv.setImageResource(R.drawable.ic_file_pdf);
            } else if (sourceName.endsWith(".doc") || sourceName.endsWith(".docx")) {
                mFileIconIv.setImageResource(R.drawable.ic_file_word);
            } else if (sourceName.endsWith(".xls") || sourceName.endsWith(".xlsx")) {
                mFileIconIv.setImageResource(R.drawable.ic_file_excel);
            } else if (sourceName.endsWith(".ppt") || sourceName.endsWith(".pptx")) {
                mFileIconIv.setImageResource(R.drawable.ic_file_ppt);
            } else if (sourceName.endsWith(".zip")) {
                mFileIconIv.setImageResource(R.drawable.ic_file_zip);
            } else {
                mFileIconIv.setImageResource(R.drawable.ic_file_unknown);
            }

            // Rows are reused, so the visibility is set on every branch rather than left over from
            // a previous item.
            mMoreIv.setVisibility(View.INVISIBLE);
            return;
        }

        if (3 == sourceType) {
            mFileIconIv.setImageResource(R.drawable.ic_folder);
        } else {
            mFileIconIv.setImageResource(R.drawable.ic_folder);
            mMoreIv.setVisibility(View.VISIBLE);
            return;
        }

        mMoreIv.setVisibility(View.INVISIBLE);
    }
}
