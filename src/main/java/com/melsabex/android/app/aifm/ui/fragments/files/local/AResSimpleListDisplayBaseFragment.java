/*
 * Turns the resource grid into a plain file list with row dividers. A tap opens the file through
 * FileTypes, and a long press shows an ItemActionMenu for the row. The fragment also listens to
 * AccountManager for upload results, marking the matching row as uploaded, and handles rename and
 * delete results passed to its onResult callback. Rename replies return as a file_explorer message
 * that refreshes the renamed row, while every message still also goes to
 * AResDisplayFragment.onEvent.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import filetype.FileTypes;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.ResultListener;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.framework.base.assistant.configs.DeleteFileMapper;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import app.resource.ResourceItem;

import app.task.ActionAdapter;
import app.task.TaskRequest;

import app.util.CommonUtils;

import app.base.BusProvider;

import app.core.BaseApplication;

import cache.ResourceHelper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import decoration.DividerDecoration;

import java.util.HashMap;


import popup.ItemActionMenu;

import menu.ItemMenuListener;



import toast.ToastUtils;




import app.remote.aidl.PooledMessage;

/**
 * 该类展示资源(文件)列表。
 */
public abstract class AResSimpleListDisplayBaseFragment extends AResDisplayFragment<ResourceItem> implements ResultListener {
    public static final int INITIAL_INDEX = 0;
    public ItemActionMenu actionMenu;

    @Override
    public boolean onItemLongClick(View v, ListItem itemInfo, int position) {
        // A tap: the list rows report it as onItemLongClick.
        openItem((ResourceItem) itemInfo, position);
        return true;
    }

    @Override
    public void setupRecyclerView(TRecyclerView trecyclerView) {
        super.setupRecyclerView(trecyclerView);
        // Removes the last decoration, the grid spacing the parent added last, and replaces it
        // with a divider.
        trecyclerView.removeItemDecorationAt(trecyclerView.getItemDecorationCount() - 1);
        getActivity();
        trecyclerView.addItemDecoration(new DividerDecoration());
    }

    @Override
    public void openItem(final ResourceItem resourceItem, int position) {
        // 打开文档
        if (CommonUtils.isScopedStoragePath(resourceItem.getResLocationPath())) {
            FileTypes.openUri((App) BaseApplication.instance, resourceItem.getResUri());
        } else {
            FileTypes.openFile((App) BaseApplication.instance, resourceItem.getResLocationPath());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView(), so upload results reach only a live view.
        AccountManager.getInstance((App) BaseApplication.instance).addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onItemClick(View v, ListItem listItem, int position) {
        // A long press (reported as onItemClick) shows the file's action menu.
        ResourceItem itemInfo = (ResourceItem) listItem;
        // The menu and its listeners are built once and reused; only selectedItem changes per long
        // press.
        if (actionMenu == null) {
            actionMenu = new ItemActionMenu(requireActivity());
            actionMenu.menuListener = new ItemMenuListener(1, this);
            actionMenu.eventListener = new BusProvider(13, this);
        }
        actionMenu.selectedItem = itemInfo;
        actionMenu.show(getView());
        // Marks the row selected and refreshes just that row so the highlight shows while the menu
        // is open.
        itemInfo.setSelected(true);
        adapter.refreshItem(itemInfo);
        return false;
    }

    @Override
    public final void onDestroyView() {
        AccountManager.getInstance((App) BaseApplication.instance).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final void onResult(int eventCode, String filePath, int resultCode, String errMsg, Object obj) {
        // Only event code 1 is handled; other codes from AccountManager return at once.
        if (1 != eventCode) {
            return;
        }
        int index = -1;
        final int size = dataList.size();
        for (int i = 0; i < size; i++) {
            final ResourceItem resItem = (ResourceItem) dataList.get(i);
            // Finds the first row whose path equals filePath; an empty or null filePath matches
            // nothing, and the method returns without a refresh.
            if (!TextUtils.isEmpty(filePath) && filePath.equals(resItem.getResLocationPath())) {
                index = i;
                break;
            }
        }
        if (-1 == index) return;
        // Result 0 marks the row with state 1 and shows a success toast, a negative result shows
        // errMsg, and a positive one shows nothing. In each matched case the row is rebound with
        // the update_state payload.
        if (resultCode == 0) {
            ((ResourceItem) dataList.get(index)).setState(1);
            ToastUtils.show(requireContext(), 0, "成功上传云盘~");
        } else if (resultCode < 0) {
            ToastUtils.show(requireContext(), 0, errMsg);
        }
        adapter.notifyItemChanged(index, "update_state");
    }

    @Override
    public final void onResult(Object key, HashMap huge, int action) {
        if ("modify_file_name".equals(key)) {
            // Action 0 confirms a rename, which runs as a file_explorer task in group 545 and is
            // answered in onEvent.
            if (action == 0) {
                final ResourceItem fileItem = (ResourceItem) huge.get("KEY_FILE_ITEM");
                final String newName = (String) huge.get("KEY_NEW_NAME");
                ActionAdapter actionAdapter = ActionAdapter.getInstance();
                TaskRequest request = TaskRequest.createDefault();
                request.key = "file_explorer";
                request.group = 545;
                request.args = new Object[]{fileItem, newName};
                request.cancelable = false;
                actionAdapter.dispatchTask(request);
            }
        } else if ("delete_file".equals(key)) {
            // Action 1 confirms a delete: the path is mapped by DeleteFileMapper on an IO thread,
            // and the outcome is handled on the main thread by ResourceHelper.
            if (action == 1) {
                showLoadingDialog("正在删除文件...");
                Observable.just(huge.get("path").toString()).map(new DeleteFileMapper(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResourceHelper(this)::onResult);
            }
        }
    }

    @Override
    public boolean onEvent(PooledMessage msg) {
        if ("file_explorer".equals(msg.key)) {
            // Only index 0 of request 545 carries the renamed item to refresh.
            if (545 == msg.requestId && msg.index == 0) {
                ResourceItem model = (ResourceItem) msg.getResult(ResourceItem.class);
                adapter.refreshItem(model);
            }
        }
        // Delegates afterwards so local_res_loader and message events still update the list.
        super.onEvent(msg);
        return false;
    }
}
