/*
 * Lists resource items that were cached in advance under the key k_cache as a map from type number
 * to item list. initData copies the k_res_type argument into resType, and loadData and
 * setupRecyclerView both branch on it, so it has to be set before either runs. A list whose
 * resType is 1 or 3 gets grid spacing and any other gets dividers. Items whose own type is 1 or 3
 * open in the single image viewer, and the rest open through FileTypes.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.scene;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManagerExt;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BaseApplication;
import app.digest.DensityUtils;
import app.remote.aidl.PooledMessage;
import app.resource.ResourceItem;
import app.ui.callbacks.StickyHeaderAdapter;
import app.util.CommonUtils;

import filetype.FileTypes;

import cache.ObjectCache;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;
import com.melsabex.android.app.aifm.ui.fragments.files.local.AResSimpleListDisplayBaseFragment;
import com.melsabex.android.app.aifm.ui.viewholders.ImageItemSingleOnlyImageViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.ImageItemSingleWithTitleViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.ResListItemLocalViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.VideoItemSimpleViewHolder;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import decoration.DividerDecoration;
import decoration.GridSpacingDecoration;
import decoration.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SceneResDisplayFragment extends AResSimpleListDisplayBaseFragment
{
    /**
     * Selects which cached list to show: 8 merges every list in the map, and any other value is
     * used directly as a map key. It falls back to 0 when no arguments are given.
     */
    public int resType;


    @Override
    public final void loadData(DataCallback callback)
    {
        // The cached map must already be present, because both branches below dereference fileMap
        // without a null check.
        Map<Integer, List<ResourceItem>> fileMap = (Map<Integer, List<ResourceItem>>) ObjectCache.getInstance().get("k_cache", false);

        //全部
        if (8 == resType)
        {
            // Lists are appended in the map's own iteration order. A map holding types 1 and 4,
            // with 2 and 3 items, gives one list of 5.
            LinkedList<ResourceItem> itemList = new LinkedList<>();
            for (List<ResourceItem> listItem : fileMap.values())
            {
                itemList.addAll(listItem);
            }

            // The merged list is handed over in one call, so the callback fires once even though
            // the items come from several types.
            appendItems(itemList, callback);
        }
        else
        {
            // If the map has no entry for resType, markList is null and is passed to appendItems
            // as is.
            List<ResourceItem> markList = fileMap.get(resType);
            appendItems(markList, callback);
        }
    }


    @Override
    public final SparseArray createViewTypes()
    {
        // Keys 4 to 8 share the plain list row holder, while keys 1, 2 and 3 each get their own
        // image or video holder.
        SparseArray<Class<?>> VIEW_TYPES = new SparseArray<>();
        VIEW_TYPES.put(1, ImageItemSingleOnlyImageViewHolder.class);
        VIEW_TYPES.put(2, ImageItemSingleWithTitleViewHolder.class);
        VIEW_TYPES.put(3, VideoItemSimpleViewHolder.class);
        VIEW_TYPES.put(4, ResListItemLocalViewHolder.class);
        VIEW_TYPES.put(5, ResListItemLocalViewHolder.class);
        VIEW_TYPES.put(6, ResListItemLocalViewHolder.class);
        VIEW_TYPES.put(7, ResListItemLocalViewHolder.class);
        VIEW_TYPES.put(8, ResListItemLocalViewHolder.class);
        return VIEW_TYPES;
    }


    @Override
    public final boolean onItemLongClick(View view, ListItem item, int adapterPosition)
    {
        // A tap (the list rows report it as onItemLongClick) opens the item directly.
        openItem((ResourceItem) item, adapterPosition);
        // Returning true marks the event as consumed, whatever openItem did.
        return true;
    }


    @Override
    public final boolean onItemClick(View view, ListItem item, int adapterPosition)
    {
        // The result of onResItemClick is ignored, and false is returned in every case.
        onResItemClick(view, (ResourceItem) item, adapterPosition);
        return false;
    }


    @Override
    public final void setupRecyclerView(TRecyclerView recyclerView)
    {
        GridLayoutManagerExt manager = new GridLayoutManagerExt(12);
        recyclerView.setLayoutManager(manager);
        // Drops the decoration at index 0 before adding this list's own decorations. RecyclerView
        // throws IndexOutOfBoundsException if none has been added by then.
        recyclerView.removeItemDecorationAt(0);

        StickyHeaderDecoration decoration = new StickyHeaderDecoration();
        StickyHeaderAdapter headerAdapter = new StickyHeaderAdapter(this, 2);
        // The decoration and the header adapter point at each other, and both links are set before
        // the decoration is attached.
        decoration.headerProvider = headerAdapter;
        headerAdapter.decoration = decoration;
        recyclerView.addItemDecoration(decoration);

        RecyclerView.ItemDecoration itemDecoration = null;

        // Only the list types 3 and 1 use 4 dp grid spacing; every other type, including the
        // merged type 8, is drawn with dividers.
        if (3 == resType || 1 == resType)
        {
            itemDecoration = new GridSpacingDecoration(DensityUtils.dpToPx(requireContext(), 4.0F));
        }
        else
        {
            getActivity();
            itemDecoration = new DividerDecoration();
        }

        recyclerView.addItemDecoration(itemDecoration);
    }


    @Override
    public final int getTaskId()
    {
        // Reports 0 regardless of the screen's contents.
        return 0;
    }


    @Override
    public final int getResType()
    {
        // Returns 0 and not the resType field, so callers of getResType see 0 for every list.
        return 0;
    }


    @Override
    public final List createDataList()
    {
        // The list starts with room for 1024 items so that large cached lists grow it less often.
        return new ArrayList(1024);
    }


    @Override
    public final boolean onEvent(PooledMessage message)
    {
        // Declines every message, so nothing here reacts to background task results.
        return false;
    }


    @Override
    public final void initData(Bundle savedInState)
    {
        super.initData(savedInState);
        BaseBundle bundle = getArguments();
        // Bundle.getInt returns 0 when the key is missing, so a bundle without k_res_type also
        // yields 0.
        resType = null == bundle ? 0 : bundle.getInt("k_res_type");
    }


    @Override
    public final void initView(View contentView, int mode, Bundle savedInState)
    {
        // The mode passed by the caller is replaced by 0 before the base setup runs.
        super.initView(contentView, 0, savedInState);
    }


    @Override
    public final void onClick(View view)
    {
        // No view id is handled, so every click falls through to the empty default.
        switch (view.getId())
        {
            default:
                break;
        }
    }


    @Override
    public final void openItem(ResourceItem item, int position)
    {
        //处理图片
        if (3 == item.getResType() || 1 == item.getResType())
        {
            // The whole dataList is passed with the position, so position must index that same
            // list. In a merged type 8 list it can point past non-image items.
            SingleImageDisplayActivity.launch(dataList, position);
        }
        // 其他
        else
        {
            // A scoped storage path that does not contain this app's package name is opened
            // through its content Uri. A path inside the app's own package, or outside scoped
            // storage, is opened by file path.
            if (CommonUtils.isScopedStoragePath(item.getResLocationPath()) && !item.getResLocationPath().contains(((App) BaseApplication.instance).getPackageName()))
            {
                FileTypes.openUri((App) BaseApplication.instance, item.getResUri());
            }
            else
            {
                FileTypes.openFile((App) BaseApplication.instance, item.getResLocationPath());
            }
        }
    }


    public final boolean onResItemClick(View view, ResourceItem item, int position)
    {
        // Types 1 and 3 skip the base long-press handling, so a long press on them does nothing
        // here; other files get the action menu.
        if (1 != item.getResType() && 3 != item.getResType())
        {
            // Calls the base class directly rather than this class's onItemClick, which would
            // route straight back here.
            super.onItemClick(view, item, position);
        }
        // Always returns false, even when the base class handled the item.
        return false;
    }
}
