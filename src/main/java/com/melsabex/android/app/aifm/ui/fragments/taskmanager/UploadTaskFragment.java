/*
 * Lists the upload tasks in the account manager's uploadTasks map and follows their progress
 * through AccountManager results. Rows are keyed by the upload file's absolute path, which is also
 * the map key and the id in results. A delete goes through a confirmation dialog: a task in state
 * 2 is moved to state 5, any other loses its persistence, and it is then dropped from the map and
 * the list. Listening runs only between onCreateView and onDestroyView.
 */
package com.melsabex.android.app.aifm.ui.fragments.taskmanager;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.SharedHelpers;
import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.assistant.ResultListener;
import com.melsabex.android.app.aifm.entities.DBE_UploadTask;
import com.melsabex.android.app.aifm.ui.viewholders.UploadTaskItemViewHolder;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.ListItem;

import app.resource.UploadItem;
import app.core.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

public class UploadTaskFragment
    extends BaseListFragment<UploadItem>
    implements ResultListener
{

    @Override
    public final SparseArray createViewTypes()
    {
        SparseArray sparsearray = new SparseArray();
        sparsearray.put(0, UploadTaskItemViewHolder.class);
        return sparsearray;
    }

    /**
     * Returns the index of the first row whose file has the given absolute path, or -1; callers
     * pass the map key or a result id, so these must be absolute paths.
     */
    public final int findPositionByUploadPath(String path)
    {
        int size = dataList.size();
        for (int i = 0; i < size; i++)
        {
            if (((UploadItem)dataList.get(i)).getFile().getAbsolutePath().equals(path))
            {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final boolean onItemLongClick(View view, ListItem listItem, int position)
    {
        UploadItem item = (UploadItem)listItem;
        if (R.id.upload_item_delete_btn == view.getId())
        {
            createSelectDialog("删除任务", String.format(Locale.getDefault(), "是否要删除资源【%1$s】的上传任务？", new Object[] {
                item.getFile().getName()
            }), new String[] {
                "取消", "确认"
            }, "delete_upload_task", true).setExtra("delete_upload_task", item.task);
        }
        return false;
    }

    @Override
    public final void onResult(Object tag, HashMap extras, int which)
    {
        // Acts only when button 1 confirms and the extra is a DBE_UploadTask.
        if ("delete_upload_task".equals(tag) && 1 == which)
        {
            Object extra = extras.get("delete_upload_task");
            if ((extra instanceof DBE_UploadTask))
            {
                DBE_UploadTask task = (DBE_UploadTask)extra;
                AccountManager accountManager = AccountManager.getInstance((App)BaseApplication.instance);
                if (task != null)
                {
                    String uploadFilePath = task.getUploadFilePath();
                    HashMap uploadTasks = accountManager.uploadTasks;
                    DBE_UploadTask storedTask = (DBE_UploadTask)uploadTasks.get(uploadFilePath);
                    // Nothing changes unless the map still holds a task for that path, so a task
                    // that is already gone leaves its row in place.
                    if (storedTask != null)
                    {
                        if (2 == storedTask.getState())
                        {
                            storedTask.setState(5);
                        } else
                        {
                            storedTask.removePersistence(false);
                        }
                        uploadTasks.remove(uploadFilePath);
                        int position = findPositionByUploadPath(task.getUploadFilePath());
                        if (-1 != position)
                        {
                            removeItemRange(position);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void loadData(DataCallback datacallback)
    {
        LinkedList linkedlist = new LinkedList();
        AccountManager accountManager = AccountManager.getInstance((App)BaseApplication.instance);
        // Iterates over a copy of the map's values, so changes to uploadTasks during the loop do
        // not affect it.
        for (Object task : new ArrayList(accountManager.uploadTasks.values()))
        {
            linkedlist.add(new UploadItem((DBE_UploadTask)task));
        }
        appendItems(linkedlist, datacallback);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        AccountManager.getInstance((App)BaseApplication.instance).addListener(this);
        return super.onCreateView(layoutinflater, viewgroup, bundle);
    }

    @Override
    public final void onDestroyView()
    {
        AccountManager.getInstance((App)BaseApplication.instance).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final void onResult(int category, String id, int code, String extra, Object payload)
    {
        if (1 != category)
        {
            return;
        }
        int position;
        if (5 == code)
        {
            position = findPositionByUploadPath(id);
            if (-1 == position)
            {
                return;
            }
            UploadItem uploaditem = (UploadItem)dataList.get(position);
            // The progress payload is parsed only when it is a String, with 0.0 given as the
            // default. Example: "42.5" gives 42.5f. Either way the row is rebound with
            // "update_upload_progress".
            if (payload instanceof String)
            {
                uploaditem.progress = SharedHelpers.parseNumber(payload.toString(), 0.0F).floatValue();
            }
            adapter.notifyItemChanged(position, "update_upload_progress");
        } else
        {
            position = findPositionByUploadPath(id);
            if (0 == code)
            {
                if (-1 != position)
                {
                    removeItemRange(position);
                }
                return;
            }
            if (-1 == position)
            {
                return;
            }
            adapter.notifyItemChanged(position, "update_update_state");
        }
    }
}
