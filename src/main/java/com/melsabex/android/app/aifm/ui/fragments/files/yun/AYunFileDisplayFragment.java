/*
 * Base for the cloud file lists; each subclass supplies only getFileType. loadData dispatches a
 * yun_pan task in group 1025, and the items arrive later through onEvent, not through the callback
 * loadData receives. onEvent keeps a 1025 response only when the type it carries equals
 * getFileType, so several such fragments can share one message key. A 1057 response with its
 * lowest bit set redraws the list and dispatches a group 1041 request.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.yun;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManagerExt;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.aidl.PooledMessage;
import app.resource.ResourceItem;
import app.task.ActionAdapter;
import app.task.TaskRequest;
import app.digest.DensityUtils;
import app.ui.callbacks.StickyHeaderAdapter;

import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;
import com.melsabex.android.app.aifm.ui.viewholders.ImageItemSingleOnlyImageViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.ImageItemSingleWithSizeViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.ResListItemYunSearchViewHolder;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import decoration.GridSpacingDecoration;
import decoration.StickyHeaderDecoration;

import java.util.List;

public abstract class AYunFileDisplayFragment extends BaseListFragment<ResourceItem> implements View.OnClickListener
{
    @Override
    public final void loadData(DataCallback callback)
    {
        ActionAdapter actionAdapter = ActionAdapter.getInstance();
        // The key yun_pan and group 1025 set here are the values onEvent matches against when the
        // results come back.
        TaskRequest request = TaskRequest.createDefault();
        request.key = "yun_pan";
        request.group = 1025;
        request.args = new Object[]{getFileType(), 0, 1000};
        request.cancelable = true;
        actionAdapter.dispatchTask(request);
    }


    @Override
    public final SparseArray createViewTypes()
    {
        // Type 3 uses an image only cell and type 1 an image cell with size, while types 2, 4, 5
        // and 6 share the search row holder.
        SparseArray viewTypes = new SparseArray<>();
        viewTypes.put(3, ImageItemSingleOnlyImageViewHolder.class);
        viewTypes.put(1, ImageItemSingleWithSizeViewHolder.class);
        viewTypes.put(5, ResListItemYunSearchViewHolder.class);
        viewTypes.put(6, ResListItemYunSearchViewHolder.class);
        viewTypes.put(4, ResListItemYunSearchViewHolder.class);
        viewTypes.put(2, ResListItemYunSearchViewHolder.class);
        return viewTypes;
    }


    @Override
    public void setupRecyclerView(TRecyclerView recyclerView)
    {
        recyclerView.setLayoutManager(new GridLayoutManagerExt(4));
        // Removes the decoration at index 0, then adds the sticky header and the 4 dp spacing in
        // that order. A subclass that removes the last decoration therefore drops the spacing.
        recyclerView.removeItemDecorationAt(0);
        StickyHeaderDecoration decoration = new StickyHeaderDecoration();
        ((StickyHeaderAdapter) (decoration.headerProvider = new StickyHeaderAdapter(this, 3))).decoration = decoration;
        recyclerView.addItemDecoration(decoration);

        RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(DensityUtils.dpToPx(requireContext(), 4.0F));
        recyclerView.addItemDecoration(itemDecoration);
    }


    @Override
    public final boolean onItemLongClick(View view, ListItem item, int adapterPosition)
    {
        boolean consumed = false;
        ResourceItem resourceItem = (ResourceItem) item;
        int resType = resourceItem.getResType();
        //处理图片
        if (3 == resType || 1 == resType)
        {
            // adapterPosition is used as an index into dataList, so the adapter and dataList must
            // list items in the same order.
            SingleImageDisplayActivity.launch(dataList, adapterPosition);
            consumed = true;
        }

        return consumed;
    }


    @Override
    public final void initView(View contentView, int mode, Bundle savedInState)
    {
        // The caller's mode is replaced by 0.
        super.initView(contentView, 0, savedInState);
    }


    @Override
    public boolean onEvent(PooledMessage message)
    {
        if ("yun_pan".equals(message.key))
        {
            if (1025 == message.requestId)
            {
                // The response carries the file type it was loaded for, and only the fragment
                // whose getFileType matches keeps the data.
                int type = (Integer) message.getResult(Integer.class);
                if (getFileType() == type)
                {
                    // Index 0 carries the item list and also closes the loading dialog. Any other
                    // index appends null and leaves the dialog as it is.
                    if (0 == message.index)
                    {
                        dismissLoadingDialog();
                        appendItems((List) message.getResult(List.class), DataCallback.create());
                    }
                    else
                    {
                        appendItems(null, DataCallback.create());
                    }
                }
            }
            else if (1057 == message.requestId)
            {
                int operation = message.count;
                // Requires the lowest bit to be set. Operation 3 or 1 passes, while 2 or 0 is
                // skipped.
                if (0 != operation && 1 == (operation & 1))
                {
                    ResourceItem item = (ResourceItem) message.getResult(ResourceItem.class);
                    adapter.notifyDataSetChanged();
                    ActionAdapter actionAdapter = ActionAdapter.getInstance();
                    TaskRequest request = TaskRequest.createDefault();
                    request.key = "yun_pan";
                    request.group = 1041;
                    // The item's YUN_FILE_TYPE property is sent as a one element int array.
                    request.args = new Object[]{new int[]{(Integer) item.getProperty("YUN_FILE_TYPE")}};
                    request.cancelable = true;
                    actionAdapter.dispatchTask(request);
                }
            }
        }
        // Returns false in every case, even after handling a message.
        return false;
    }


    /**
     * No click is handled here.
     */
    @Override
    public final void onClick(View view)
    {

    }


    /**
     * 获取文件数据类型
     */
    public abstract int getFileType();
}
