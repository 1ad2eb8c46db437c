/*
 * Binds one upload-task row: file icon, name, path, uploaded and total size, percent, a progress
 * bar and a control button styled from the task's numeric state. refresh uses payload strings in
 * params to choose among three updates: progress only; name, progress and button; or a full bind
 * that also loads the thumbnail. Only the full bind loads the thumbnail, so progress ticks never
 * touch the image loader. Control-button clicks change or resubmit the task held as curItem, then
 * restyle the button through the same updateController that refresh uses.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.assistant.dadapter.common.ListItem;

import app.resource.UploadItem;

import app.util.FormatUtils;

import java.util.Locale;

import app.core.BaseApplication;

import cache.ImageLoader;

import filetype.FileTypes;

public class UploadTaskItemViewHolder extends ItemViewHolder implements IKeep {
    private ProgressBar mUploadResPb;
    private TextView mUploadResNameTv;
    private TextView mUploadResSizeTv;
    private TextView mUploadResPercentTv;
    private ImageView mUploadResIconIv;

    private TextView mUploadResPathTv;

    private Button mUploadControlBtn;

    @Override
    public int getResId() {
        return R.layout.viewholder_upload_task;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View rootView) {
        mUploadResIconIv = (ImageView) rootView.findViewById(R.id.upload_item_icon_iv);
        mUploadResNameTv = (TextView) rootView.findViewById(R.id.upload_item_title_tv);
        mUploadResPathTv = (TextView) rootView.findViewById(R.id.upload_item_sub_title_tv);
        mUploadResSizeTv = (TextView) rootView.findViewById(R.id.upload_item_size_tv);
        mUploadResPercentTv = (TextView) rootView.findViewById(R.id.upload_item_percent_tv);

        mUploadResPb = (ProgressBar) rootView.findViewById(R.id.upload_item_pb);

        mUploadControlBtn = (Button) rootView.findViewById(R.id.upload_item_control_btn);
        mUploadControlBtn.setOnClickListener(this);
        rootView.findViewById(R.id.upload_item_delete_btn).setOnClickListener(this);
    }

    /**
     * Restyles the button from item.task's state on every call. Any state up to 1, negatives
     * included, gets the pause look with "待上传". State 2 gets the pause look with "暂停", 3 the start
     * look with "继续", 4 the error look with "重试", and 6 the pause look with "暂停中". Any other
     * value, such as 5, leaves the background, color and text as they were.
     */
    private void updateController(UploadItem item) {
        int state = item.task.getState();
        if (1 < state) {
            if (3 == state) {
                mUploadControlBtn.setBackgroundResource(R.drawable.bg_download_controller_start);
                mUploadControlBtn.setTextColor(getContext().getResources().getColor(R.color.download_controller_btn_text_color_start));
                mUploadControlBtn.setText("继续");
            } else if (6 == state) {
                mUploadControlBtn.setBackgroundResource(R.drawable.bg_download_controller_pause);
                mUploadControlBtn.setTextColor(getContext().getResources().getColor(R.color.download_controller_btn_text_color_pause));
                mUploadControlBtn.setText("暂停中");
            } else {
                if (2 == state) {
                    mUploadControlBtn.setBackgroundResource(R.drawable.bg_download_controller_pause);
                    mUploadControlBtn.setTextColor(getContext().getResources().getColor(R.color.download_controller_btn_text_color_pause));
                    mUploadControlBtn.setText("暂停");
                } else if (4 == state) {
                    mUploadControlBtn.setBackgroundResource(R.drawable.bg_download_controller_error);
                    mUploadControlBtn.setTextColor(getContext().getResources().getColor(R.color.download_controller_btn_text_color_error));
                    mUploadControlBtn.setText("重试");
                }
            }
        } else {
            mUploadControlBtn.setBackgroundResource(R.drawable.bg_download_controller_pause);
            mUploadControlBtn.setTextColor(getContext().getResources().getColor(R.color.download_controller_btn_text_color_pause));
            mUploadControlBtn.setText("待上传");
        }
    }

    private void updateUploadProgress(UploadItem item) {
        // A total of zero or less counts as not yet known: both texts show "计算中..." and the bar is
        // set back to 0.
        if (item.task.getTotalUploadSize() <= 0) {
            mUploadResSizeTv.setText("计算中...");
            mUploadResPercentTv.setText("计算中...");
            mUploadResPb.setProgress(0);
        } else {
            mUploadResSizeTv.setText(String.format(Locale.getDefault(), "%1$s/%2$s", FormatUtils.formatSize(item.task.getHasUploadSize()), FormatUtils.formatSize(item.task.getTotalUploadSize())));
            // The int cast truncates while the text rounds to one decimal: a getProgress of 42.37
            // sets the bar to 42 and shows "42.4%", since %% prints a literal percent sign.
            mUploadResPb.setProgress((int) item.getProgress());
            mUploadResPercentTv.setText(String.format(Locale.getDefault(), "%1$.1f%%", item.getProgress()));
        }

    }

    @Override
    public void refresh(ListItem item, int position, int dataSetSize, Object... params) {
        // Narrows to UploadItem; any other ListItem type throws ClassCastException here.
        refresh((UploadItem) item, position, dataSetSize, params);
    }

    public void refresh(UploadItem item, int position, int dataSetSize, Object... params) {
        super.refresh(item, position, dataSetSize, params);
        // The payload checks are else-if, so params carrying both strings take only the progress
        // branch.
        if (hasPayLoadString("update_upload_progress", params)) {
            updateUploadProgress(item);
        } else if (hasPayLoadString("update_update_state", params)) {
            mUploadResNameTv.setText(item.getFile().getName());
            updateUploadProgress(item);
            updateController(item);
        } else {
            if (FileTypes.isType(item.getFile(), FileTypes.IMAGE)) {
                ImageLoader.getInstance((App) BaseApplication.instance).display(getTag(), item.getFile().getAbsolutePath(), mUploadResIconIv);
            } else {
                // map local paths onto the video:// scheme
                String uri = item.getFile().getAbsolutePath();
                if (uri != null) {
                    if (uri.startsWith("/")) {
                        uri = "video://".concat(uri);
                    } else if (uri.startsWith("file://")) {
                        uri = uri.replace("file://", "video://");
                    }
                }
                ImageLoader.getInstance(getContext().getApplicationContext()).display(getTag(), uri, mUploadResIconIv);
            }
            mUploadResNameTv.setText(item.getFile().getName());
            mUploadResPathTv.setText(item.getFile().getAbsolutePath());
            updateUploadProgress(item);
            updateController(item);
        }
    }

    @Override
    public void handleClickEvent(View view) {
        super.handleClickEvent(view);
        if (R.id.upload_item_control_btn == view.getId()) {
            int state = ((UploadItem) curItem).task.getState();
            // State 2 is switched to 6 directly on the task. States 3 and 4 are resubmitted to the
            // primary account with a null third argument. Any other state only redraws the button.
            if (2 == state) {
                //正在执行
                ((UploadItem) curItem).task.setState(6);
            } else if (3 == state || 4 == state) {
                //暂停或出错
                AccountManager accountManager = AccountManager.getInstance((App) BaseApplication.instance);
                accountManager.uploadTask(accountManager.getPrimaryAccount(), ((UploadItem) curItem).task, null);
            }
            // Runs after any state change on every control-button click, so the button shows
            // whatever state the task holds by then.
            updateController((UploadItem) curItem);
        }
    }
}
