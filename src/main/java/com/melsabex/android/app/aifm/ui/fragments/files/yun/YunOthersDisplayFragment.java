/*
 * Shows cloud files of type 6 by default, and subclasses pick other types, as a vertical list with
 * dividers. Tapping a row offers share or delete. Share needs a local copy of the file, and delete
 * opens a bottom dialog whose two checkboxes build a bit mask sent as a group 1057 request. When
 * the 1057 response arrives, onEvent removes or refreshes the item and then passes the message to
 * the base class. Between onCreateView and onDestroyView the fragment listens to DownloadCenter
 * and redraws rows whose download state changes.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.yun;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.remote.aidl.PooledMessage;
import app.resource.ResourceItem;
import app.task.ActionAdapter;
import app.task.TaskRequest;
import app.util.CommonUtils;

import filetype.FileTypes;

import callback.NumberParser;

import app.util.SystemHelpers;
import com.melsabex.android.app.aifm.R;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import decoration.DividerDecoration;

import app.display.CheckChangeListener;

import app.dialog.CustomAlertDialog;

import download.task.DownloadCenter;
import download.task.DownloadEvent;
import download.task.DownloadListener;

import toast.ToastUtils;

import java.util.HashMap;

public class YunOthersDisplayFragment extends AYunFileDisplayFragment implements DownloadListener, NumberParser
{
    /**
     * Built on the first delete and reused afterwards; only its delete_item extra is replaced on
     * each later delete.
     */
    public CustomAlertDialog actionDialog;


    @Override
    public final boolean onItemClick(View view, ListItem item, int adapterPosition)
    {
        boolean consumed = false;
        final ResourceItem resItem = (ResourceItem) item;
        int id = view.getId();
        // Only taps on a row's root view open the dialog. The tag more ties the choice to
        // onDialogAction, where index 0 is share and 1 is delete.
        if (R.id.common_id_viewholder_item_root_view == id)
        {
            SystemHelpers.showListDialog(new String[]{"分享", "删除"}, this, resItem, "more");
            consumed = true;
        }
        return consumed;
    }


    @Override
    public final void setupRecyclerView(TRecyclerView recyclerView)
    {
        // The base setup runs first, so the sticky header and the spacing are already attached.
        // The spacing is the last decoration, and it is removed and replaced by a divider.
        super.setupRecyclerView(recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.removeItemDecorationAt(recyclerView.getItemDecorationCount() - 1);
        getActivity();
        recyclerView.addItemDecoration(new DividerDecoration());
    }


    @Override
    public int getFileType()
    {
        // Left overridable so the app, audio and document lists can return their own type.
        return 6;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The download listener added here is removed in onDestroyView().
        DownloadCenter.getInstance().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public final void onDestroyView()
    {
        // The listener is removed before the base teardown, matching the add in onCreateView.
        DownloadCenter.getInstance().removeListener(this);
        super.onDestroyView();
    }


    @Override
    public final void onResult(Object aimObj, HashMap params, int which)
    {
        if ("delete_yun".equals(aimObj))
        {
            Object target = params.get("delete_item");
            if (target instanceof ResourceItem)
            {
                ResourceItem resItem = (ResourceItem) target;
                // Only which == 1 sends a request; any other button leaves the item untouched.
                if (1 == which)
                {
                    // The online checkbox sets bit 1 and the download checkbox sets bit 2. Both
                    // checked gives 3, and only the download box gives 2.
                    int operation = (boolean) params.get(String.valueOf(R.id.id_dialog_delete_online_file_cb)) ? 1 : 0;
                    operation |= (boolean) params.get(String.valueOf(R.id.id_dialog_delete_download_file_cb)) ? 2 : 0;
                    //发出删除请求
                    ActionAdapter actionAdapter = ActionAdapter.getInstance();
                    TaskRequest request = TaskRequest.createDefault();
                    request.key = "yun_pan";
                    request.group = 1057;
                    request.args = new Object[]{operation, resItem};
                    // This request carries the operation mask and the item. onEvent reads that
                    // mask back from the response when it decides whether to remove or refresh the
                    // item.
                    actionAdapter.dispatchTask(request);
                    // The loading dialog stays up until the 1057 response reaches onEvent.
                    showLoadingDialog("正在删除，请稍后...");
                }
            }
        }
    }


    @Override
    public final void onDialogAction(int i, String tag, Object data)
    {
        if ("more".equals(tag) && data instanceof ResourceItem)
        {
            ResourceItem sourceItem = (ResourceItem) data;
            String path;
            //分享
            if (i == 0)
            {
                // Items with comeFrom 2 can be shared only after they have been downloaded. Others
                // must have an existing file at their Uri string.
                if (2 == sourceItem.getComeFrom())
                {
                    path = sourceItem.getDownloadLocalUri();
                    if (TextUtils.isEmpty(path))
                    {
                        ToastUtils.show(requireContext(), Toast.LENGTH_SHORT, "下载后才能分享哦～");
                        return;
                    }
                }
                else
                {
                    path = sourceItem.getResUriStr();
                    //检查是否存在
                    if (!CommonUtils.fileExists(path))
                    {
                        ToastUtils.show(requireContext(), Toast.LENGTH_SHORT, "本地文件不存在～");
                        return;
                    }
                }
                // The MIME type is derived from the same path that is shared.
                CommonUtils.shareFile(requireContext(), path, FileTypes.getMimeType(path));
            }
            //删除
            else if (1 == i)
            {
                // The checkbox extras default to true only when the dialog is first built.
                if (null == actionDialog)
                {
                    View contentView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_delete_yun_file, null);
                    CheckBox deleteYunFileCb = contentView.findViewById(R.id.id_dialog_delete_online_file_cb);
                    CheckBox deleteDownLoadFileCb = contentView.findViewById(R.id.id_dialog_delete_download_file_cb);
                    CheckChangeListener changeListener = new CheckChangeListener(1, this);
                    deleteYunFileCb.setOnCheckedChangeListener(changeListener);
                    deleteDownLoadFileCb.setOnCheckedChangeListener(changeListener);
                    actionDialog = createBottomDialog(contentView, new String[]{"取消", "确认"});
                    actionDialog.setExtra(String.valueOf(R.id.id_dialog_delete_online_file_cb), true);
                    actionDialog.setExtra(String.valueOf(R.id.id_dialog_delete_download_file_cb), true);
                }
                // The item is stored on every show, so a reused dialog always deletes the row just
                // chosen.
                actionDialog.setExtra("delete_item", sourceItem);
                actionDialog.show();
            }
        }
    }


    @Override
    public final void onTaskChanged(DownloadEvent event)
    {
        String requestId = event.downloadId;
        int start = -1;
        if (!TextUtils.isEmpty(requestId))
        {
            // Linear search for the first row whose resId equals the download id. An empty id
            // skips the search and leaves start at -1.
            int itemCount = dataList.size();
            for (int i = 0; i < itemCount; i++)
            {
                String itemRequestId = ((ResourceItem) dataList.get(i)).getResId();
                if (requestId.equals(itemRequestId))
                {
                    start = i;
                    break;
                }
            }
        }

        if (-1 != start)
        {
            // Only states 6, 1 and 4 redraw the row, and the update_state payload lets the holder
            // do a partial bind.
            if (event.state == 6 || event.state == 1 || event.state == 4)
            {
                adapter.notifyItemChanged(start, "update_state");
            }
        }
    }


    @Override
    public final boolean onEvent(PooledMessage message)
    {
        if ("yun_pan".equals(message.key))
        {
            if (1057 == message.requestId)
            {
                dismissLoadingDialog();
                int operation = message.count;
                // The item is read back from the request's arguments, not from the result.
                ResourceItem item = (ResourceItem) message.getArgument(-1, ResourceItem.class);
                // Operation 1 or 3 removes the row and 2 refreshes it in place, while 0 changes
                // nothing.
                if (0 != operation)
                {
                    //删除
                    if (1 == (operation & 1))
                    {
                        removeItem(item);
                    }
                    //更新
                    else
                    {
                        adapter.refreshItem(item);
                    }
                }
            }
        }
        // Runs after removal, so the base class then redraws the list and, for odd operations,
        // dispatches the group 1041 request.
        super.onEvent(message);
        // Returns false whatever the base class returned.
        return false;
    }
}
