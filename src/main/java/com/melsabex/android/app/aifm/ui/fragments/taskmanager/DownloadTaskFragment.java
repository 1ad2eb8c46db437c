/*
 * Lists the download tasks held in DownloadCenter's tasksById map, one ItemWrapper per task, and
 * keeps the rows in step with download events. Rows are found by download id with a linear scan.
 * Deleting a task goes through a confirmation dialog and then onResult, which stops or unpersists
 * the task. It deletes the saved file and its ".tmp" file and drops the task from the map and the
 * list. The fragment listens to DownloadCenter only between onCreateView and onDestroyView.
 */
package com.melsabex.android.app.aifm.ui.fragments.taskmanager;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.ui.viewholders.DownloadTaskItemViewHolder;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.ListItem;

import app.resource.ItemWrapper;
import app.resource.ResourceItem;
import app.core.BaseApplication;
import app.util.CommonUtils;

import download.task.DownloadCenter;
import download.task.DownloadEvent;
import download.task.DownloadListener;
import download.task.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

public class DownloadTaskFragment
    extends BaseListFragment<ItemWrapper>
    implements DownloadListener
{

    @Override
    public final SparseArray createViewTypes()
    {
        SparseArray sparsearray = new SparseArray();
        sparsearray.put(0, DownloadTaskItemViewHolder.class);
        return sparsearray;
    }

    /**
     * Returns the index of the first row whose task has the given download id, or -1 when none
     * matches.
     */
    public final int findPositionByDownloadId(String downloadId)
    {
        int size = dataList.size();
        for (int i = 0; i < size; i++)
        {
            if (((ItemWrapper)dataList.get(i)).source.getDownloadId().equals(downloadId))
            {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final boolean onItemLongClick(View view, ListItem listItem, int position)
    {
        ItemWrapper item = (ItemWrapper)listItem;
        if (R.id.download_item_delete_btn == view.getId())
        {
            Object tag = item.source.getTag();
            if ((tag instanceof ResourceItem))
            {
                ResourceItem resource = (ResourceItem)tag;
                createSelectDialog("删除任务", String.format(Locale.getDefault(), "是否要删除资源【%1$s】的下载任务？", new Object[] {
                    resource.getResName()
                }), new String[] {
                    "取消", "确认"
                }, "delete_download_task", true).setExtra("delete_download_task", item.source);
            }
        }
        return false;
    }

    @Override
    public final void onResult(Object tag, HashMap extras, int which)
    {
        // Acts only when the confirmation's button 1 is pressed and the extra is a DownloadTask.
        if ("delete_download_task".equals(tag) && 1 == which)
        {
            Object extra = extras.get("delete_download_task");
            if ((extra instanceof DownloadTask))
            {
                DownloadTask task = (DownloadTask)extra;
                AccountManager accountManager = AccountManager.getInstance((App)BaseApplication.instance);
                if (task != null)
                {
                    task.setState(5);
                    task.removePersistence(false);
                    accountManager.uploadTasks.remove(task.getDownloadId());
                    String downloadId = task.getDownloadId();
                    DownloadTask runningTask = (DownloadTask)DownloadCenter.getInstance().tasksById.get(downloadId);
                    if (runningTask != null)
                    {
                        // A task in state 2 is moved to state 5; any other task only has its
                        // persistence removed.
                        if (2 == runningTask.getState())
                        {
                            runningTask.setState(5);
                        } else
                        {
                            runningTask.removePersistence(false);
                        }
                        CommonUtils.deleteFile(runningTask.getDownloadSavedLocalPath());
                        CommonUtils.deleteFile(runningTask.getDownloadSavedLocalPath() + ".tmp");
                        // The row is removed only when DownloadCenter still holds the task;
                        // otherwise the list is left as it is.
                        DownloadCenter.getInstance().tasksById.remove(downloadId);
                        int position = findPositionByDownloadId(task.getDownloadId());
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
        AccountManager.getInstance((App)BaseApplication.instance);
        // Iterates over a copy of the map's values, so changes to tasksById during the loop do not
        // affect it.
        for (Object task : new ArrayList(DownloadCenter.getInstance().tasksById.values()))
        {
            linkedlist.add(new ItemWrapper((DownloadTask)task));
        }
        appendItems(linkedlist, datacallback);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        DownloadCenter.getInstance().addListener(this);
        return super.onCreateView(layoutinflater, viewgroup, bundle);
    }

    @Override
    public final void onDestroyView()
    {
        DownloadCenter.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final void onTaskChanged(DownloadEvent downloadevent)
    {
        int i = findPositionByDownloadId(downloadevent.downloadId);
        if (-1 != i)
        {
            int state = downloadevent.state;
            if (6 == state)
            {
                removeItemRange(i);
                return;
            }
            if (2 == state)
            {
                ((ItemWrapper)dataList.get(i)).timestamp = downloadevent.downloadedSize;
                adapter.notifyItemChanged(i, "update_progress");
                return;
            } else
            {
                adapter.notifyItemChanged(i, "update_state");
                return;
            }
        } else
        {
            return;
        }
    }
}
