/*
 * Extends the shared file-row holder with a download button for cloud-drive files.
 * updateDownloadState sets the button label by checking, in order, a HAS_DOWNLOAD property on the
 * item, a registered download task with the item's resource id, and the item's own state 13. An
 * "update_state" payload skips the common rebind and only relabels the button. A full refresh
 * hides the button for items whose type is not 1. A click marks the item with state 13 and hands a
 * task to TaskScheduler before relabeling.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.view.View;
import android.widget.Button;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.assistant.DeleteFileTask;
import com.melsabex.android.app.aifm.assistant.YunPanCallback;

import app.resource.NavItem;
import app.resource.ResourceItem;

import download.task.DownloadTask;

import app.core.BaseApplication;

import cloud.CloudDriver;

import scheduler.TaskScheduler;

import toast.ToastUtils;

public class YunFileItemViewHolder extends AFileItemViewHolder {
    private Button mDownloadBtn;

    @Override
    public int getResId() {
        return R.layout.viewholder_yun_file_item;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mDownloadBtn = (Button) rootView.findViewById(R.id.id_viewholder_file_item_download_btn);
        rootView.setOnLongClickListener(this);
        mDownloadBtn.setOnClickListener(this);
    }

    private void updateDownloadState(ResourceItem item) {
        // The property is cast to Boolean and unboxed, so an item without HAS_DOWNLOAD set throws
        // NullPointerException here and in handleClickEvent.
        boolean isHasDownload = (Boolean) item.getProperty("HAS_DOWNLOAD");
        if (isHasDownload) {
            mDownloadBtn.setText("已下载");
        } else {
            AccountManager accountManager = AccountManager.getInstance((App) BaseApplication.instance);
            DownloadTask findTask = accountManager.findRegistered(item.getResId());
            if (null != findTask) {
                int state = findTask.getState();
                // A registered task's state wins over the item's own state: 1 or 2 gives "下载中", 3
                // gives "已暂停", and any other task state gives "下载", even when the item's state is
                // 13.
                if (2 == state || 1 == state) {
                    //执行中
                    mDownloadBtn.setText("下载中");
                } else if (3 == state) {
                    //已暂停,以后可以继续
                    mDownloadBtn.setText("已暂停");
                } else {
                    mDownloadBtn.setText("下载");
                }
            } else if (13 == item.getState()) {
                mDownloadBtn.setText("准备中");
            } else {
                mDownloadBtn.setText("下载");
            }
        }
    }

    @Override
    public void commonRefresh(NavItem item, int position, int dataSetSize, Object... params) {
        // Returning early skips everything super.commonRefresh would rebind; childRefresh below
        // handles the button for this payload.
        if (hasPayLoadString("update_state", params)) {
            //更新状态,已下载,待下载,下载中
            return;
        }
        super.commonRefresh(item, position, dataSetSize, params);
    }

    @Override
    public void childRefresh(NavItem item, int position, int dataSetSize, Object... params) {
        if (hasPayLoadString("update_state", params)) {
            updateDownloadState((ResourceItem) item);
            return;
        }

        if (1 != item.getType()) {
            // INVISIBLE keeps the button's space, and returning here skips the download-state
            // lookup for rows of other types.
            mDownloadBtn.setVisibility(View.INVISIBLE);
            return;
        } else {
            mDownloadBtn.setVisibility(View.VISIBLE);
        }
        updateDownloadState((ResourceItem) item);
    }

    @Override
    public void handleClickEvent(View view) {
        if (R.id.id_viewholder_file_item_download_btn == view.getId()) {
            boolean isHasDownload = (Boolean) ((NavItem) curItem).getProperty("HAS_DOWNLOAD");
            if (isHasDownload) {
                ToastUtils.show("已下载～");
            } else {
                AccountManager accountManager = AccountManager.getInstance((App) BaseApplication.instance);
                ResourceItem item = (ResourceItem) curItem;
                if (item != null) {
                    // mark as committed and queue the download on the account's cloud driver
                    item.setState(13);
                    String resId = item.getResId();
                    YunPanCallback callback = new YunPanCallback(accountManager, 2, item);
                    CloudDriver driver = accountManager.getCloudDriver(accountManager.getPrimaryAccount().getYunPanType());
                    if (driver != null) {
                        TaskScheduler.getInstance().execute(1, new DeleteFileTask(accountManager, 3, driver, resId, callback, 1), "baidu_yun");
                    }
                }
                updateDownloadState((ResourceItem) curItem);
            }
        }
    }
}
