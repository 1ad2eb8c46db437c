/*
 * Shows the signed-in user's cloud-disk folder as a list and lets the user browse into folders,
 * open files, view images, share and delete entries. Every folder change goes out as an
 * asynchronous "yun_pan" group-1105 task with the path, offset 0 and limit 1000. The answer comes
 * back through onEvent, which sets currentDir and fills the list. currentDir is null at the root
 * and holds the shown folder otherwise, so long-press, back handling and the parent row all depend
 * on it. Deletion is a group-1057 task, and its reply removes or redraws the row. Download events
 * and account results are received between onCreateView and onDestroyView.
 */
package com.melsabex.android.app.aifm.ui.fragments.mine;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import callback.NumberParser;

import app.util.SystemHelpers;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.assistant.ResultListener;
import com.melsabex.android.app.aifm.entities.livedata.LiveDataRegistry;
import com.melsabex.android.app.aifm.entities.livedata.RawObjectLiveData;
import com.melsabex.android.app.aifm.ui.activities.YunPanAddActivity;
import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;
import com.melsabex.android.app.aifm.ui.fragments.SearchYunFileFragment;
import com.melsabex.android.app.aifm.ui.viewholders.YunFileItemViewHolder;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.ListItem;

import app.dialog.CustomAlertDialog;
import filetype.FileTypes;
import app.resource.NavItem;
import app.resource.ParentNavItem;
import app.resource.ResourceItem;
import app.util.FormatUtils;
import app.display.CheckChangeListener;
import app.dialog3.AuthExpiredDialogHelper;
import app.remote.aidl.PooledMessage;
import app.livedata.observers.NetDiskRefreshObserver;
import app.task.ActionAdapter;
import app.task.TaskRequest;
import toast.ToastUtils;
import app.util.CommonUtils;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import download.task.DownloadCenter;
import download.task.DownloadEvent;
import download.task.DownloadListener;

import navigation.NavigationHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MineNetDiskFragment
    extends BaseListFragment<NavItem>
    implements View.OnClickListener, NumberParser, DownloadListener, ResultListener
{
    /**
     * Page title, read from the "k_t" argument in initData, with a fixed default when that is
     * empty.
     */
    public String title;
    /**
     * Delete-confirmation dialog, built on first use and then reused, so the checkbox extras it
     * holds carry over between deletions.
     */
    public CustomAlertDialog confirmDialog;
    /**
     * Folder now listed; null means the root, because onEvent clears it whenever the listed path
     * is "/".
     */
    public File currentDir;
    /**
     * Created in initData and attached to the default RawObjectLiveData in initView.
     */
    public NetDiskRefreshObserver liveDataObserver;

    @Override
    public final SparseArray createViewTypes() {
        SparseArray sparseArray = new SparseArray();
        sparseArray.put(0, YunFileItemViewHolder.class);
        return sparseArray;
    }

    @Override
    public final boolean onItemLongClick(View view, ListItem listItem, int position) {
        boolean handled = false;
        NavItem item = (NavItem)listItem;
        int viewId = view.getId();
        if(R.id.id_viewholder_file_item_root == viewId) {
            int type = item.getType();
            File targetDir;
            TaskRequest request;
            if(3 == type) {
                // With currentDir null, targetDir becomes "/"; otherwise it is the parent, e.g.
                // /a/b gives /a. The null check skips the request when there is no parent.
                File dir = this.currentDir;
                if(dir == null) {
                    targetDir = new File("/");
                } else {
                    targetDir = dir.getParentFile();
                }

                if(targetDir != null) {
                    ActionAdapter actionAdapter = ActionAdapter.getInstance();
                    request = TaskRequest.createDefault();
                    request.key = "yun_pan";
                    request.group = 1105;
                    Object[] args = new Object[3];
                    args[0] = targetDir.getAbsolutePath();
                    args[1] = Integer.valueOf(0);
                    args[2] = Integer.valueOf(1000);
                    request.args = args;
                    request.cancelable = true;
                    actionAdapter.dispatchTask(request);
                }
            } else if(1 == type) {
                int resType = item.getResType();
                // Resource types 1 and 3 are handled as images below; any other file opens from
                // its downloaded local URI, and nothing happens when it has not been downloaded.
                if(3 != resType && 1 != resType) {
                    String localUri = item.getDownloadLocalUri();
                    if(!TextUtils.isEmpty(localUri)) {
                        FileTypes.openFile(this.getContext(), localUri);
                    }

                    return true;
                }

                // Collect the image entries and find the clicked one among them
                LinkedList images = new LinkedList();
                // selected starts at the list position and is replaced by the index among images
                // once the item is found. Example: rows [folder, img, doc, img*] give images [img,
                // img*] and selected 1.
                int selected = position;
                int imageIndex = 0;
                Iterator iterator = dataList.iterator();

                while(iterator.hasNext()) {
                    NavItem current = (NavItem)iterator.next();
                    int currentResType = current.getResType();
                    if(3 == currentResType || 1 == currentResType) {
                        images.add(current);
                        if(item == current) {
                            selected = imageIndex;
                        }

                        ++imageIndex;
                    }
                }

                SingleImageDisplayActivity.launch(images, selected);
            } else if(2 == type) {
                ActionAdapter actionAdapter = ActionAdapter.getInstance();
                request = TaskRequest.createDefault();
                request.key = "yun_pan";
                request.group = 1105;
                Object[] args = new Object[3];
                args[0] = item.getPath();
                args[1] = Integer.valueOf(0);
                args[2] = Integer.valueOf(1000);
                request.args = args;
                request.cancelable = true;
                actionAdapter.dispatchTask(request);
            }

            handled = true;
        }

        return handled;
    }

    @Override
    public final boolean onItemClick(View view, ListItem listItem, int position) {
        NavItem item = (NavItem)listItem;
        int viewId = view.getId();
        if (R.id.id_viewholder_file_item_root != viewId) return false;
        SystemHelpers.showListDialog(new String[]{"分享", "删除"}, this, item, "more");
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners added here are removed in onDestroyView; both must stay paired so the
        // destroyed view gets no callbacks.
        DownloadCenter.getInstance().addListener(this);
        AccountManager.getInstance(this.getContext()).addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        DownloadCenter.getInstance().removeListener(this);
        AccountManager.getInstance(this.getContext()).removeListener(this);
        // Detaches the observer that initView attached to the default live data.
        LiveDataRegistry.getInstance().removeDefaultObservers(this);
        super.onDestroyView();
    }

    @Override
    public final void onResult(int category, String id, int code, String extra, Object payload) {
        if(2 == category) {
            if(1 != code) {
                return;
            }

            ActionAdapter actionAdapter = ActionAdapter.getInstance();
            TaskRequest request = TaskRequest.createDefault();
            request.key = "yun_pan";
            request.group = 1105;
            Object[] args = new Object[3];
            args[0] = "/";
            args[1] = Integer.valueOf(0);
            args[2] = Integer.valueOf(1000);
            request.args = args;
            request.cancelable = true;
            actionAdapter.dispatchTask(request);
        }

    }

    @Override
    public final void onDialogAction(int which, String tag, Object data) {
        if(!"more".equals(tag) || !(data instanceof ResourceItem)) {
            return;
        }

        ResourceItem resource = (ResourceItem)data;
        if(which == 0) {
            String uri;
            Context context;
            String message;
            // Entries with comeFrom 2 can only be shared from their downloaded copy. Others share
            // their resource URI, which must exist on disk, or a toast explains why nothing
            // happened.
            if(2 == resource.getComeFrom()) {
                uri = resource.getDownloadLocalUri();
                if(TextUtils.isEmpty(uri)) {
                    context = this.getContext();
                    message = "下载后才能分享哦～";
                    ToastUtils.show(context, 0, message);
                    return;
                }
            } else {
                uri = resource.getResUriStr();
                if(!CommonUtils.fileExists(uri)) {
                    context = this.getContext();
                    message = "本地文件不存在～";
                    ToastUtils.show(context, 0, message);
                    return;
                }
            }

            CommonUtils.shareFile(this.getContext(), uri, FileTypes.getMimeType(uri));
        } else if(1 == which) {
            // The dialog is built once, and both checkbox extras start as TRUE, so by default both
            // the online file and the downloaded copy are marked for deletion.
            if(this.confirmDialog == null) {
                View dialogView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_delete_yun_file, null);
                CheckBox onlineCheckBox = (CheckBox)dialogView.findViewById(R.id.id_dialog_delete_online_file_cb);
                CheckBox downloadCheckBox = (CheckBox)dialogView.findViewById(R.id.id_dialog_delete_download_file_cb);
                CheckChangeListener checkListener = new CheckChangeListener(2, this);
                onlineCheckBox.setOnCheckedChangeListener(checkListener);
                downloadCheckBox.setOnCheckedChangeListener(checkListener);
                CustomAlertDialog dialog = this.createBottomDialog(dialogView, new String[]{"取消", "确认"});
                this.confirmDialog = dialog;
                String onlineKey = String.valueOf(R.id.id_dialog_delete_online_file_cb);
                Boolean checked = Boolean.TRUE;
                dialog.setExtra(onlineKey, checked);
                this.confirmDialog.setExtra(String.valueOf(R.id.id_dialog_delete_download_file_cb), checked);
            }

            // Replaced on every call so the reused dialog always refers to the entry just chosen.
            this.confirmDialog.setExtra("delete_item", resource);
            this.confirmDialog.show();
        }

    }

    @Override
    public final void onResult(Object tag, HashMap extras, int which) {
        if(!"delete_yun".equals(tag)) {
            return;
        }

        Object deleteItem = extras.get("delete_item");
        if(!(deleteItem instanceof ResourceItem)) {
            return;
        }

        ResourceItem resource = (ResourceItem)deleteItem;
        if(1 != which) {
            return;
        }

        // bit 1: delete the online file, bit 2: delete the downloaded copy
        int flags = ((Boolean) extras.get(String.valueOf(R.id.id_dialog_delete_online_file_cb))).booleanValue() ? 1 : 0;
        if(((Boolean) extras.get(String.valueOf(R.id.id_dialog_delete_download_file_cb))).booleanValue()) {
            flags = flags | 2;
        }

        ActionAdapter actionAdapter = ActionAdapter.getInstance();
        TaskRequest request = TaskRequest.createDefault();
        request.key = "yun_pan";
        request.group = 1057;
        Object[] args = new Object[2];
        args[0] = Integer.valueOf(flags);
        args[1] = resource;
        request.args = args;
        actionAdapter.dispatchTask(request);
        // The loading dialog stays until onEvent receives the group-1057 reply.
        this.showLoadingDialog("正在删除，请稍后...");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_yun_storage_explorer;
    }

    @Override
    public final boolean hasActiveChildFragment() {
        File parentDir = this.currentDir;
        if(parentDir == null) {
            parentDir = null;
        } else {
            parentDir = parentDir.getParentFile();
        }

        if(parentDir != null) {
            ActionAdapter actionAdapter = ActionAdapter.getInstance();
            TaskRequest request = TaskRequest.createDefault();
            request.key = "yun_pan";
            request.group = 1105;
            Object[] args = new Object[3];
            args[0] = parentDir.getAbsolutePath();
            args[1] = Integer.valueOf(0);
            args[2] = Integer.valueOf(1000);
            request.args = args;
            request.cancelable = true;
            actionAdapter.dispatchTask(request);
            return true;
        }

        NavigationHelper.back();
        return true;
    }

    @Override
    public final void loadData(DataCallback dataCallback) {
        ActionAdapter actionAdapter = ActionAdapter.getInstance();
        TaskRequest taskRequest = TaskRequest.createDefault();
        taskRequest.key = "yun_pan";
        taskRequest.group = 1105;
        taskRequest.args = new Object[]{"/", 0, 1000};
        taskRequest.timeout = 200L;
        taskRequest.cancelable = true;
        actionAdapter.dispatchTask(taskRequest);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        BaseBundle extras = this.getArguments();
        if (extras != null) {
            this.title = extras.getString("k_t");
        }
        // Covers both a missing argument bundle and an empty "k_t" value.
        if (TextUtils.isEmpty(this.title)) {
            this.title = "我的云盘";
        }
        this.liveDataObserver = new NetDiskRefreshObserver(this, 1);
    }

    @Override
    public final void initView(View rootView, int resourceIndex, Bundle savedInstanceState) {
        // Passes 0 rather than the given resourceIndex to the base class.
        super.initView(rootView, 0, savedInstanceState);
        ((TextView) rootView.findViewById(R.id.id_base_title_label_tv)).setText(this.title);
        rootView.findViewById(R.id.id_base_title_left_btn).setOnClickListener(this);
        rootView.findViewById(R.id.id_base_title_right_btn_search).setOnClickListener(this);
        ((RawObjectLiveData) LiveDataRegistry.getInstance().getDefaultLiveData(RawObjectLiveData.class)).observe(this, this.liveDataObserver);
    }

    @Override
    public final void onTaskChanged(DownloadEvent event) {
        String eventId = event.downloadId;
        int itemIndex = -1;
        if (!TextUtils.isEmpty(eventId)) {
            int dataCount = this.dataList.size();
            for (int i = 0; i < dataCount; i++) {
                NavItem curItem = (NavItem)this.dataList.get(i);
                if (1 == curItem.getType() && eventId.equals(curItem.getResId())) {
                    itemIndex = i;
                    break;
                }
            }
        }
        if (-1 == itemIndex) return;
        int state = event.state;
        if (6 != state && 1 != state && 4 != state) return;
        this.adapter.notifyItemChanged(itemIndex, "update_state");
    }

    @Override
    public final boolean onEvent(PooledMessage message) {
        if ("yun_pan".equals(message.key)) {
            int group = message.requestId;
            if (1105 == group) {
                int result = message.index;
                if (0 == result) {
                    dismissLoadingDialog();
                    List list = (List)message.getResult(List.class);
                    String path = (String)message.getArgument(0, String.class);
                    // For any folder other than the root, currentDir records it and a
                    // ParentNavItem is put first in the list; at the root no parent row is added.
                    if (!"/".equals(path)) {
                        this.currentDir = new File(path);
                        if (list != null) {
                            list.add(0, new ParentNavItem());
                        }
                    } else {
                        this.currentDir = null;
                    }
                    this.appendItems(list, DataCallback.create());
                } else if (-6 == result) {
                    new AuthExpiredDialogHelper().showAuthExpiredDialog(AccountManager.getInstance(this.getContext()).getPrimaryAccount());
                } else if (-20 == result) {
                    // Result -20 first lists the parent folder, or goes back at the root, and then
                    // opens YunPanAddActivity.
                    this.hasActiveChildFragment();
                    YunPanAddActivity.launchFromTop();
                } else {
                    // Any other failure code appends nothing, which ends the load with an empty
                    // result.
                    this.appendItems(null, DataCallback.create());
                }
            } else if (1057 == group) {
                this.dismissLoadingDialog();
                int count = message.count;
                NavItem requestItem = (NavItem)message.getArgument(-1, NavItem.class);
                // Odd counts remove the row and nonzero even counts redraw it. Example: 3 removes
                // it, 2 refreshes it, and 0 does nothing.
                if (count != 0) {
                    if ((count & 1) == 1) {
                        this.removeItem(requestItem);
                    } else {
                        this.adapter.refreshItem(requestItem);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        if (R.id.id_base_title_left_btn == viewId) {
            NavigationHelper.back();
        } else if (R.id.id_base_title_right_btn_search == viewId) {
            Bundle bundle = new Bundle();
            // Search always starts from the root, "/", whatever folder is shown.
            bundle.putString("P_S_D", "/");
            FormatUtils.openFragment(bundle, SearchYunFileFragment.class, null);
        }
    }
}
