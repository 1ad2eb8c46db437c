/*
 * Binds one download task, wrapped in an ItemWrapper, to a row with a thumbnail, name, save
 * folder, size, percent, progress bar and a control button. refresh does a full bind unless the
 * payloads ask only for a progress or state update, so frequent progress callbacks touch only the
 * size, percent and bar. Task state numbers drive both the button look in updateController and the
 * click handling in handleClickEvent, which redraws the button after acting. The delete button is
 * wired to this holder, but its click goes only to the base handler here.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.DeleteFileTask;
import com.melsabex.android.app.aifm.assistant.YunPanCallback;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.assistant.dadapter.common.ListItem;

import app.core.BaseApplication;
import app.resource.ItemWrapper;
import app.resource.ResourceItem;

import cache.ImageLoader;

import app.util.FormatUtils;

import java.util.Locale;

import cloud.CloudDriver;
import cloud.UserAccount;

import download.task.DownloadTask;

import scheduler.TaskScheduler;

public class DownloadTaskItemViewHolder extends ItemViewHolder implements IKeep {

    private ImageView mDownloadResIconIv;
    private TextView mDownloadResNameTv;
    private TextView mDownloadResPathTv;
    private TextView mDownloadResSizeTv;
    private TextView mDownloadResPercentTv;
    private ProgressBar mDownloadResPb;
    private Button mDownloadControlBtn;

    @Override
    public void refresh(ListItem item, int category, int position, Object[] payloads) {
        refresh((ItemWrapper) item, category, position, payloads);
    }

    public void refresh(ItemWrapper source, int category, int position, Object... payloads) {
        super.refresh(source, category, position, payloads);

        // A progress payload wins over a state payload if both are present; with neither, the row
        // is fully rebound.
        if (hasPayLoadString("update_progress", payloads)) {
            updateDownloadProgress(source);
        } else if (hasPayLoadString("update_state", payloads)) {
            updateController(source);
        } else {
            // A missing thumbUrl property gives an empty URI to the image loader.
            String resUri = (String) source.source.getProperty("thumbUrl", "");

            ImageLoader.getInstance((App) BaseApplication.instance)
                    .display(getTag(), resUri, mDownloadResIconIv);

            Object tag = source.source.getTag();

            // Name and save folder come from the task tag only when it is a ResourceItem;
            // otherwise those views keep whatever they showed before.
            if (tag instanceof ResourceItem) {
                ResourceItem resItem = (ResourceItem) tag;

                mDownloadResNameTv.setText(resItem.getResName());
                mDownloadResPathTv.setText(getSaveLocation(resItem.getResType()));
            }

            updateDownloadProgress(source);
            updateController(source);
        }
    }

    @Override
    public void handleClickEvent(View v) {
        super.handleClickEvent(v);

        if (R.id.download_item_control_btn == v.getId()) {
            int status = ((ItemWrapper) curItem).source.getState();

            // Running (2) pauses; paused (3) or failed (4) restarts the task
            if (2 == status) {
                ((ItemWrapper) curItem).source.setState(3);
            } else if (3 == status || 4 == status) {
                // For states 3 and 4 the code builds a YunPanCallback for the task. When the
                // primary account's type maps to a CloudDriver, it schedules a DeleteFileTask with
                // the task's download id as its path; with no driver nothing is queued.
                App app = (App) BaseApplication.instance;

                AccountManager manager = AccountManager.getInstance(app);

                com.melsabex.android.app.aifm.assistant.YunPanCallback callback =
                        new YunPanCallback(manager, 1, ((ItemWrapper) curItem).source);

                DownloadTask downloadTask = ((ItemWrapper) curItem).source;
                UserAccount account = manager.getPrimaryAccount();
                String path = downloadTask.getDownloadId();

                CloudDriver driver = manager.getProvider(account.getYunPanType());

                if (null != driver) {
                    TaskScheduler.getInstance().execute(1,
                            new DeleteFileTask(manager, 3, driver, path, callback, 1),
                            "baidu_yun");
                }
            }

            // Runs for every click on the control button, so a pause shows the new state at once;
            // other states leave the task unchanged.
            updateController((ItemWrapper) curItem);
        }
    }

    @Override
    public int getResId() {
        return R.layout.viewholder_download_task;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View rootView) {
        mDownloadResIconIv = rootView.findViewById(R.id.download_item_icon_iv);
        mDownloadResNameTv = rootView.findViewById(R.id.download_item_title_tv);
        mDownloadResPathTv = rootView.findViewById(R.id.download_item_sub_title_tv);
        mDownloadResSizeTv = rootView.findViewById(R.id.download_item_size_tv);
        mDownloadResPercentTv = rootView.findViewById(R.id.download_item_percent_tv);
        mDownloadResPb = rootView.findViewById(R.id.download_item_pb);

        mDownloadControlBtn = rootView.findViewById(R.id.download_item_control_btn);

        mDownloadControlBtn.setOnClickListener(this);

        rootView.findViewById(R.id.download_item_delete_btn).setOnClickListener(this);
    }

    /**
     * Maps a resource type to a folder under a fixed prefix: 1 videos, 2 audios, 3 images, 4
     * documents, 5 apps, anything else others.
     */
    private static String getSaveLocation(int type) {
        String prefix = "保存在：云盘下载/";

        if (3 == type) {
            return prefix + "images";
        }

        if (1 == type) {
            return prefix + "videos";
        }

        if (5 == type) {
            return prefix + "apps";
        }

        if (2 == type) {
            return prefix + "audios";
        }

        if (4 == type) {
            return prefix + "documents";
        }

        return prefix + "others";
    }

    private void updateController(ItemWrapper source) {
        // Any state up to 1 shares the pause style with state 2 but has its own label; a state
        // above 4 matches no branch and leaves the button as it was.
        int downloadState = source.source.getState();

        if (3 == downloadState) {
            mDownloadControlBtn.setBackgroundResource(R.drawable.bg_download_controller_start);
            mDownloadControlBtn.setTextColor(getContext()
                    .getResources().getColor(R.color.download_controller_btn_text_color_start));
            mDownloadControlBtn.setText("继续");
        } else if (1 >= downloadState) {
            mDownloadControlBtn.setBackgroundResource(R.drawable.bg_download_controller_pause);
            mDownloadControlBtn.setTextColor(getContext()
                    .getResources().getColor(R.color.download_controller_btn_text_color_pause));
            mDownloadControlBtn.setText("待上传");
        } else if (4 == downloadState) {
            mDownloadControlBtn.setBackgroundResource(R.drawable.bg_download_controller_error);
            mDownloadControlBtn.setTextColor(getContext()
                    .getResources().getColor(R.color.download_controller_btn_text_color_error));
            mDownloadControlBtn.setText("重试");
        } else if (2 == downloadState) {
            mDownloadControlBtn.setBackgroundResource(R.drawable.bg_download_controller_pause);
            mDownloadControlBtn.setTextColor(getContext()
                    .getResources().getColor(R.color.download_controller_btn_text_color_pause));
            mDownloadControlBtn.setText("暂停");
        }
    }

    private void updateDownloadProgress(ItemWrapper source) {
        // A total of zero or less means the size is not known yet, so placeholder text and an
        // empty bar are shown.
        long totalSize = source.source.getTotalDownloadSize();

        if (0 >= totalSize) {
            mDownloadResSizeTv.setText("计算中...");
            mDownloadResPercentTv.setText("计算中...");
            mDownloadResPb.setProgress(0);
        } else {
            // A positive wrapper timestamp is used as the downloaded byte count in place of the
            // task's own figure. Example: total 200, downloaded 50 and timestamp 0 give 25 on the
            // bar and 25.0%; timestamp 100 gives 50 and 50.0%.
            mDownloadResSizeTv.setText(String.format(Locale.getDefault(),
                    "%1$s/%2$s", FormatUtils.formatSize(0 >= source.timestamp
                            ? source.source.getHasDownloadedSize() : source.timestamp),
                    FormatUtils.formatSize(source.source.getTotalDownloadSize())));

            // The bar takes the percentage truncated to an int, so 99.9% shows as 99.
            mDownloadResPb.setProgress((int) ((0 == source.source.getTotalDownloadSize()) ? 0
                    : (0 >= source.timestamp ? source.source.getHasDownloadedSize() : source.timestamp)
                    * 100f / source.source.getTotalDownloadSize()));

            mDownloadResPercentTv.setText(String.format(Locale.getDefault(), "%1$.1f%%",
                    (0 == source.source.getTotalDownloadSize()) ? 0f :
                            ((0 >= source.timestamp ? source.source.getHasDownloadedSize() : source.timestamp)
                            * 100f / source.source.getTotalDownloadSize())));
        }
    }
}
