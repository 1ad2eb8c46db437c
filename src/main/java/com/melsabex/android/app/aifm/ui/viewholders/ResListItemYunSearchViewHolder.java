/*
 * Binds a cloud-drive search result to a list row and lets the user act on it from a button.
 * initView looks up the views and routes row clicks and the button to this holder. refresh fills
 * the name, icon, path, date/size line and flag, or, with the "update_state" payload, only the
 * button label. The label is derived from the item's HAS_DOWNLOAD property, the DownloadTask
 * AccountManager has registered under the item's resource id, and the item's own state 13.
 * handleClickEvent sets that state before scheduling work through TaskScheduler.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.YunPanCallback;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.assistant.DeleteFileTask;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.common.ItemViewHolder;
import com.melsabex.view.widget.ClickImageView;

import app.resource.ResourceItem;

import app.util.FormatUtils;

import cloud.CloudDriver;

import download.task.DownloadTask;

import app.core.BaseApplication;

import cache.ImageLoader;

import toast.ToastUtils;

import scheduler.TaskScheduler;

/**
 * 类描述：云盘搜索结果列表项ViewHolder
 *   1.按需调用refresh()方法后即可完成视图构建和更新;
 *   2.按需重写其它方法实现自定义视图与数据的交互;
 *
 */
public class ResListItemYunSearchViewHolder extends ItemViewHolder implements IKeep {

    private TextView mNameTv;
    private ImageView mIconIv;
    private ClickImageView mFlagCiv;
    private TextView mPathTv;
    private TextView mExtraTv;
    /**
     * Its text is the only download status shown, and updateDownloadState rewrites it on every
     * bind.
     */
    private Button mDownloadBtn;

    @Override
    public int getResId() {
        return R.layout.viewholder_res_item_list_default;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View view) {
        mNameTv = (TextView) view.findViewById(R.id.id_viewholder_res_item_name);
        mIconIv = (ImageView) view.findViewById(R.id.id_viewholder_res_item_iv);
        mFlagCiv = (ClickImageView) view.findViewById(R.id.id_viewholder_res_item_flag_civ);
        mPathTv = (TextView) view.findViewById(R.id.id_viewholder_res_item_path);
        mExtraTv = (TextView) view.findViewById(R.id.id_viewholder_res_item_extra);
        mDownloadBtn = (Button) view.findViewById(R.id.id_viewholder_res_item_download_btn);
        //事件注入
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        // Without this listener the button would not reach the id check in handleClickEvent.
        mDownloadBtn.setOnClickListener(this);
    }

    @Override
    public void refresh(ListItem listItem, int position, int groupOrChild, Object... params) {
        refresh((ResourceItem) listItem, position, groupOrChild, params);
    }

    public void refresh(final ResourceItem item,
                        final int position,
                        final int groupOrChild,
                        final Object... params) {
        super.refresh(item, position, groupOrChild, params);
        // A state-only update rewrites the button label and leaves the rest of the row as bound
        // before.
        if (hasPayLoadString("update_state", params)) {
            updateDownloadState(item);
        } else {
            //更新名称
            mNameTv.setText(item.getResName());
            //更新图标
            if (!TextUtils.isEmpty(item.getResUriStr())) {
                App app = (App) BaseApplication.instance;
                ImageLoader.getInstance(app).display(getTag(), item.getResUriStr(), mIconIv);
            } else {
                setFileIcon(item);
            }
            //更新路径
            mPathTv.setText((CharSequence) item.getProperty("YUN_PATH"));
            //更新Extra属性
            String extraStr = FormatUtils.formatDate((Long) item.getProperty("getCreateTime"),
                    "yyyy/MM/dd")
                    + " - " + FormatUtils.formatSize(item.getResSize());
            mExtraTv.setText(extraStr);
            //更新标志
            mFlagCiv.setVisibility(item.getState() == 1 ?
                    View.VISIBLE : View.INVISIBLE);
            updateDownloadState(item);
        }
    }

    /**
     * The "isDir" property must be present, because unboxing a null throws NullPointerException.
     * Folders get the folder icon. Type 4 always gets the word icon whatever the extension, and
     * types outside 1–6 set nothing.
     */
    private  void setFileIcon(ResourceItem item) {
        //首先，根据文件类型和文件名设置文件图标
        boolean isDir = (boolean) item.getProperty("isDir");
        if (!isDir) {
            int type = item.getResType();
            if (5 == type) {
                mIconIv.setImageResource(R.drawable.ic_file_apk);
            } else if (4 == type) {
                mIconIv.setImageResource(R.drawable.ic_file_word);
            } else if (2 == type) {
                mIconIv.setImageResource(R.drawable.ic_file_music);
            } else if (3 == type) {
                mIconIv.setImageResource(R.drawable.ic_file_img);
            } else if (1 == type) {
                mIconIv.setImageResource(R.drawable.ic_file_video);
            } else if (6 == type) {
                mIconIv.setImageResource(R.drawable.ic_file_unknown);
            }
        } else {
            mIconIv.setImageResource(R.drawable.ic_folder);
        }
    }

    /**
     * Checks run in priority order: HAS_DOWNLOAD true gives "已下载". Otherwise a registered task in
     * state 1 or 2 gives "下载中" and state 3 gives "已暂停". With no task, item state 13 gives "准备中".
     * Everything else gives "下载". HAS_DOWNLOAD must be set, since a null would fail on unboxing.
     */
    private void updateDownloadState(ResourceItem item) {
        boolean hasDownload = (boolean) item.getProperty("HAS_DOWNLOAD");
        if (hasDownload) {
            mDownloadBtn.setText("已下载");
        } else {
            App app = (App) BaseApplication.instance;
            //更新下载任务状态
            AccountManager ypm = AccountManager.getInstance(app);
            DownloadTask dlTask = ypm.findRegistered(item.getResId());
            if (dlTask != null) {
                int dlTaskState = dlTask.getState();
                if (2 == dlTaskState || 1 == dlTaskState) {
                    mDownloadBtn.setText("下载中");
                    return;
                } else if (3 == dlTaskState) {
                    mDownloadBtn.setText("已暂停");
                    return;
                }
            } else if (13 == item.getState()) {
                mDownloadBtn.setText("准备中");
                return;
            }
            mDownloadBtn.setText("下载");
        }
    }

    @Override
    public void handleClickEvent(View view) {
        // Only the download button is handled; row clicks do nothing here.
        if (R.id.id_viewholder_res_item_download_btn == view.getId()) {
            if ((Boolean) ((ResourceItem) curItem).getProperty("HAS_DOWNLOAD")) {
                ToastUtils.show("已下载～");
            } else {
                App app = (App) BaseApplication.instance;
                AccountManager ypm = AccountManager.getInstance(app);
                ResourceItem item = (ResourceItem) curItem;
                if (item != null) {
                    //标记为准备中，再提交云盘下载任务
                    item.setState(13);
                    String resId = item.getResId();
                    YunPanCallback callback = new YunPanCallback(ypm, 2, item);
                    CloudDriver driver = ypm.getCloudDriver(ypm.getCurrentAccount().getYunPanType());
                    // The driver is chosen by the current account's drive type; with no driver,
                    // nothing is scheduled.
                    if (driver != null) {
                        TaskScheduler.getInstance()
                                .execute(1, new DeleteFileTask(ypm, 3, driver, resId, callback, 1), "baidu_yun");
                    }
                }
                // Updates the label immediately instead of waiting for the adapter to rebind the
                // row.
                updateDownloadState((ResourceItem) curItem);
            }
        }
    }
}
