/*
 * Binds a cloud-drive listing row: a file name, a parenthesised extra-info line and an icon chosen
 * from the item's numeric kind. The root view takes both clicks and long clicks. refresh treats a
 * non-empty list in params[0] as a partial update that only touches the extra-info text; otherwise
 * it also sets the name and icon.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;

import app.resource.FileResource;

import java.util.List;

public class YunPanFolderViewHolder extends ItemViewHolder implements IKeep{
    private TextView mFileNameTv;
    private TextView mFileSubInfoTv;
    private ImageView mFileIconIv;
    private ImageView mMoreIv;

    @Override
    public int getResId() {
        return R.layout.viewholder_yun_folder_item;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View rootView) {
        mFileNameTv = (TextView) rootView.findViewById(R.id.id_viewholder_file_item_label);
        mFileSubInfoTv = (TextView) rootView.findViewById(R.id.id_viewholder_file_item_subinfo);
        mFileIconIv = (ImageView) rootView.findViewById(R.id.id_viewholder_file_item_iv);
        mMoreIv = (ImageView) rootView.findViewById(R.id.id_viewholder_file_item_ext);

        rootView.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
    }

    /**
     * Kind 3 gets ic_file_img, 1 ic_file_video, 2 ic_file_music, 5 ic_file_apk and 4 ic_file_word.
     * Every other value, including 0 and negatives, falls back to ic_file_unknown.
     */
    private void setFileIcon(FileResource fileItem) {
        if (3 == fileItem.kind) {
            mFileIconIv.setImageResource(R.drawable.ic_file_img);
        } else if (1 == fileItem.kind) {
            mFileIconIv.setImageResource(R.drawable.ic_file_video);
        } else if (2 == fileItem.kind) {
            mFileIconIv.setImageResource(R.drawable.ic_file_music);
        } else if (5 == fileItem.kind) {
            mFileIconIv.setImageResource(R.drawable.ic_file_apk);
        } else if (4 == fileItem.kind) {
            mFileIconIv.setImageResource(R.drawable.ic_file_word);
        } else {
            mFileIconIv.setImageResource(R.drawable.ic_file_unknown);
        }
    }


    @Override
    public void refresh(ListItem item, int position, int dataSetSize, Object... params) {
        refresh((FileResource) item, position, dataSetSize, params);
    }

    public void refresh(FileResource fileItem, int position, int dataSetSize, Object... params) {
        super.refresh(fileItem, position, dataSetSize, params);
        // params[0] must be present and a List: an empty params array throws
        // ArrayIndexOutOfBoundsException, and another type throws ClassCastException.
        if (((List) params[0]).size() > 0) {
            //仅仅更新显示信息.
            if (!TextUtils.isEmpty(fileItem.extra)) {
                // An extra of "12 items" shows as "(12 items)"; an empty or null extra leaves the
                // sub-info text as it was.
                mFileSubInfoTv.setText(String.format("(%1$s)", fileItem.extra));
            }
        } else {
            mFileNameTv.setText(fileItem.name);
            if (!TextUtils.isEmpty(fileItem.extra)) {
                mFileSubInfoTv.setText(String.format("(%1$s)", fileItem.extra));
            }

            setFileIcon(fileItem);
        }
    }
}
