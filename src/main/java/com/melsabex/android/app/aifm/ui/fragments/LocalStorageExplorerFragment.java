/*
 * Shows one folder of local storage as a list and lets the user move into subfolders, back to
 * parent folders, open files, or act on items through popup menus. Listings are not read here:
 * each navigation step sends a "file_explorer" task in group 513 through ActionAdapter, and
 * onEvent takes the folder and its children from the returned message. It then updates
 * currentItem, the path header and the list, and restores a saved scroll position for that folder.
 * Renames go out as group 545 tasks and come back the same way. Deletes run on an Rx io thread
 * instead.
 */
package com.melsabex.android.app.aifm.ui.fragments;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.permission.PermissionManager;
import app.permission.TreePermissionFragment;

import filetype.FileTypes;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.assistant.ResultListener;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;
import com.melsabex.android.app.aifm.ui.viewholders.LocalFileItemViewHolder;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.ListItem;

import androidx.documentfile.provider.DocumentFile;

import app.resource.FileResource;

import app.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ui.callbacks.PermissionRequestCallback;
import app.ui.callbacks.PopupDismissListener;

import app.remote.aidl.PooledMessage;

import app.base.CallbackConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import popup.FileItemMenu;
import popup.FolderItemMenu;

import app.task.ActionAdapter;
import app.task.TaskRequest;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import app.core.BaseApplication;



import io.reactivex.schedulers.Schedulers;

import navigation.NavigationHelper;

public class LocalStorageExplorerFragment extends BaseListFragment<FileResource> implements View.OnClickListener, ResultListener {
    public static final int DEFAULT_FLAG = 0;
    public String title;
    /**
     * A value of 1 hides the search button; SearchLocalFileFragment opens this screen with k_cf
     * set to 1.
     */
    public int controlFlags;
    public TextView currentPathView;
    public ViewGroup rootItemView;

    public TextView titleLabel;
    /**
     * Navigation stops at this folder: the parent-folder row is hidden here, and Back leaves the
     * screen from here instead of going up.
     */
    public String rootDir;
    public FileResource currentItem;//当前显示的目录
    //缓存各目录的滑动位置，value 按位编码 index、offset 及其符号
    public final HashMap<String, Integer> scrollPositions = new HashMap<>();
    /**
     * Each menu is built on its first use and reused for later clicks, with only its fileItem
     * swapped.
     */
    public FileItemMenu fileMenu;
    public FolderItemMenu folderMenu;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_local_storage_explorer;
    }

    @Override
    public final void initData(final Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        title = getArguments().getString("k_t");
        // With no k_r_dir argument, browsing starts at the external storage root.
        rootDir = getArguments().getString("k_r_dir", Environment.getExternalStorageDirectory().getAbsolutePath());
        controlFlags = getArguments().getInt("k_cf", DEFAULT_FLAG);
    }

    @Override
    public final void initView(View rootView, int flag, Bundle savedInstanceState) {
        super.initView(rootView, DEFAULT_FLAG, savedInstanceState);
        // A restored state overrides the rootDir taken from the arguments in initData, because
        // onSaveInstanceState writes the same key.
        if (null != savedInstanceState) {
            rootDir = savedInstanceState.getString("k_r_dir", rootDir);
        }
        titleLabel = (TextView) rootView.findViewById(R.id.id_base_title_label_tv);
        currentPathView = (TextView) rootView.findViewById(R.id.id_viewheader_current_path_tv);
        rootItemView = (ViewGroup) rootView.findViewById(R.id.id_viewheader_file_item_root);

        titleLabel.setText(title);
        rootView.findViewById(R.id.id_base_title_left_btn).setOnClickListener(this);
        final int flags = controlFlags;
        View searchBtn = rootView.findViewById(R.id.id_base_title_right_btn_search);
        // INVISIBLE rather than GONE keeps the button's space in the title bar, and no click
        // listener is attached to it.
        if (1 == flags) {
            searchBtn.setVisibility(View.INVISIBLE);
        } else {
            searchBtn.setOnClickListener(this);
        }
        rootItemView.setOnClickListener(this);
    }

    /**
     * The callback is not used; the first listing arrives later through onEvent under requestId
     * 513.
     */
    @Override
    public final void loadData(final DataCallback cb) {
        ActionAdapter actionAdapter = ActionAdapter.getInstance();
        TaskRequest request = TaskRequest.createDefault();
        request.key = "file_explorer";
        request.group = 513;
        request.args = new Object[]{new FileResource(new File(rootDir))};
        // Only this first load sets a timeout; the navigation requests below keep the TaskRequest
        // default.
        request.timeout = 400L;
        request.cancelable = false;
        actionAdapter.dispatchTask(request);
    }

    @Override
    public final boolean onItemClick(View view, ListItem item, int position) {
        FileResource fileItem = (FileResource) item;
        int t = fileItem.kind;
        // The first test is redundant, so only kind 100 (file) and kind 200 (folder) get a menu;
        // the parent-folder row (300) is ignored.
        if (300 != t && (100 == t || 200 == t)) {
            if (100 == t) {//普通文件
                if (null == fileMenu) {
                    fileMenu = new FileItemMenu(getHostActivity());
                    fileMenu.dismissListener = new PopupDismissListener(this, 0);
                    fileMenu.callback = new AssistantController(12, this);
                }
                fileMenu.fileItem = fileItem;
                fileMenu.show(getView());
            } else {//文件夹
                if (null == folderMenu) {
                    folderMenu = new FolderItemMenu(getHostActivity());
                    folderMenu.dismissListener = new PopupDismissListener(this, 1);
                    folderMenu.callback = new AssistantController(12, this);
                }
                folderMenu.fileItem = fileItem;
                folderMenu.show(getView());
            }

            // The item is marked selected so its row redraws highlighted; onItemLongClick on a
            // selected folder also takes the permission path.
            fileItem.setSelected(true);
            adapter.refreshItem(fileItem);
        }
        return true;
    }

    @Override
    public final boolean onItemLongClick(View view, ListItem item, int position) {
        FileResource fileItem = (FileResource) item;
        final int t = fileItem.kind;
        String srcPath = currentItem.file.getAbsolutePath();
        //缓存当前滑动位置
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(firstVisibleItem);
        int top = firstVisibleChildView.getTop();
        // Packs the scroll state into one int: bits 13 to 28 hold the first visible index, bits 1
        // to 12 the absolute top offset, and bit 0 is set when top is zero or negative. Example:
        // index 5 and top -40 give 40960 | 80 | 1 = 41041. Only indexes below 65536 and offsets
        // below 4096 round-trip exactly.
        scrollPositions.put(srcPath, ((firstVisibleItem & 0xFFFF) << 13) | ((Math.abs(top) & 0xFFF) << 1) | ((top > 0 ? 0 : 1) & 0x1));

        // Goes up one level by listing the parent of the tapped row's file.
        if (300 == t) {//返回上级目录
            ActionAdapter actionAdapter = ActionAdapter.getInstance();
            TaskRequest request = TaskRequest.createDefault();
            request.key = "file_explorer";
            request.group = 513;
            request.args = new Object[]{new FileResource(fileItem.file.getParentFile())};
            request.cancelable = false;
            actionAdapter.dispatchTask(request);
        } else if (200 == t) {//文件夹
            // A selected folder under Android/data or Android/obb needs a storage tree grant
            // first. Without a resolved URI the grant is requested, and the folder is not listed.
            if (fileItem.selected) {//选中操作
                if (null == PermissionManager.getInstance().resolveStorageUri(requireContext(), fileItem.file.getAbsolutePath())) {
                    req_permission(requireContext(), fileItem, fileItem.file.getAbsolutePath());
                } else {
                    ActionAdapter actionAdapter = ActionAdapter.getInstance();
                    TaskRequest request = TaskRequest.createDefault();
                    request.key = "file_explorer";
                    request.group = 513;
                    request.args = new Object[]{fileItem};
                    request.cancelable = false;
                    actionAdapter.dispatchTask(request);
                }
            } else {
                ActionAdapter actionAdapter = ActionAdapter.getInstance();
                TaskRequest request = TaskRequest.createDefault();
                request.key = "file_explorer";
                request.group = 513;
                request.args = new Object[]{fileItem};
                request.cancelable = false;
                actionAdapter.dispatchTask(request);
            }
        } else if (100 == t) {//普通文件
            // Images and videos open in the single-image viewer as a one-item list starting at
            // index 0. Every other file goes to FileTypes.openFile.
            if (FileTypes.isType(fileItem.file, FileTypes.IMAGE) || FileTypes.isType(fileItem.file, FileTypes.VIDEO)) {
                ArrayList<FileResource> items = new ArrayList<>(1);
                items.add(fileItem);
                SingleImageDisplayActivity.launch(items, 0);
            } else {
                FileTypes.openFile(requireContext(), fileItem.file.getAbsolutePath());
            }
        }
        return true;
    }

    @Override
    public final SparseArray createViewTypes() {
        // Every row uses view type 0 and is drawn by LocalFileItemViewHolder.
        SparseArray host = new SparseArray<>();
        host.put(0, LocalFileItemViewHolder.class);
        return host;
    }

    @Override
    public final boolean onEvent(PooledMessage message) {
        if ("file_explorer".equals(message.key)) {
            switch (message.requestId) {
                case 513: {//文件列表操作
                    // Index 0 carries the finished listing, index 2 only ends loading, and index 4
                    // starts loading with message.name as the text.
                    if (message.index == 0) {
                        dismissLoadingDialog();
                        final List<FileResource> files = (List<FileResource>) message.getResult(List.class);
                        currentItem = (FileResource) message.getResult(FileResource.class);
                        currentPathView.setText(String.format("当前目录：%1$s", currentItem.file.getAbsolutePath()));
                        // The parent-folder header is shown only below rootDir.
                        if (!rootDir.equals(currentItem.file.getAbsolutePath())) {
                            rootItemView.setVisibility(View.VISIBLE);
                        } else {
                            rootItemView.setVisibility(View.GONE);
                        }

                        appendItems(files, DataCallback.create());

                        String srcPath = currentItem.file.getAbsolutePath();
                        Integer savedPos = scrollPositions.get(srcPath);
                        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Unpacks the value stored in onItemLongClick. For 41041, (41041 >> 13) &
                        // 0xFFFF = 5, (41041 >> 1) & 0xFFF = 40, and bit 0 is 1, so the offset is
                        // -40. A folder with no entry starts at the top.
                        if (null != savedPos) {
                            final int firstVisibleItem = (savedPos >> 13) & 0xFFFF;
                            final int top = ((savedPos >> 1) & 0xFFF) * (((savedPos & 0x1) > 0 ? -1 : 1));
                            layoutManager.scrollToPositionWithOffset(firstVisibleItem, top);
                        } else {
                            layoutManager.scrollToPosition(0);
                        }
                    } else if (2 == message.index) {
                        dismissLoadingDialog();
                    } else if (4 == message.index) {
                        showLoadingDialog(message.name);
                    }
                }
                break;
                // Group 545 is sent by the rename path in onResult, and only the returned item's
                // row is redrawn.
                case 545: {//文件部分属性更新操作
                    if (message.index == 0) {
                        FileResource fileItem = (FileResource) message.getResult(FileResource.class);
                        adapter.refreshItem(fileItem);
                    }
                }
                break;
            }
        }
        return false;
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        if (R.id.id_base_title_left_btn == id) {//返回
            NavigationHelper.back();
        } else if (R.id.id_viewheader_file_item_root == id) {//返回上级目录
            ActionAdapter actionAdapter = ActionAdapter.getInstance();
            TaskRequest request = TaskRequest.createDefault();
            request.key = "file_explorer";
            request.group = 513;
            request.args = new Object[]{new FileResource(currentItem.file.getParentFile())};
            request.cancelable = false;
            actionAdapter.dispatchTask(request);
        } else if (R.id.id_base_title_right_btn_search == id) {//搜索
            Bundle args = new Bundle();
            // The search screen receives the current folder under P_F_I as the folder to search
            // in.
            args.putParcelable("P_F_I", currentItem);
            FormatUtils.openFragment(args, SearchLocalFileFragment.class, null);
        }
    }

    @Override
    public final boolean hasActiveChildFragment() {
        if (null == currentItem || rootDir.equals(currentItem.file.getAbsolutePath())) {
            NavigationHelper.back();
        } else {
            ActionAdapter actionAdapter = ActionAdapter.getInstance();
            TaskRequest request = TaskRequest.createDefault();
            request.key = "file_explorer";
            request.group = 513;
            request.args = new Object[]{new FileResource(currentItem.file.getParentFile())};
            request.cancelable = false;
            actionAdapter.dispatchTask(request);
        }
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment with AccountManager for as long as the view exists;
        // onDestroyView removes it.
        AccountManager.getInstance((App) BaseApplication.instance).addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        AccountManager.getInstance((App) BaseApplication.instance).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Saving the root folder as k_r_dir makes a restored fragment keep the same root.
        bundle.putString("k_r_dir", rootDir);
        // Saves the hidden flag under STATE_SAVE_IS_HIDDEN, the same key MainTabFragment uses.
        bundle.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    /**
     * Handles only paths that contain Android/data or Android/obb; any other path returns with no
     * request and no listing.
     */
    private void req_permission(final Context context, final FileResource fileItem, final String absolutePath) {
        PermissionManager manager = PermissionManager.getInstance();
        PermissionRequestCallback callback = new PermissionRequestCallback(this, fileItem, 1);
        String relPath;
        if (absolutePath.contains("Android/data")) {//Android文件夹访问权限
            relPath = "Android%2Fdata";
        } else if (absolutePath.contains("Android/obb")) {
            relPath = "Android%2Fobb";
        } else {
            return;
        }
        DocumentFile tree = DocumentFile.fromTreeUri(context,
                Uri.parse(String.format("content://com.android.externalstorage.documents/tree/primary%%3A%1$s/document/primary%%3A%2$s",
                        relPath, relPath)));
        //在栈顶界面上添加授权请求页面
        Activity activity = (Activity) ((Stack) manager.stack).peek();
        // The permission page is added without a container to whatever activity is on top of the
        // manager's stack, and only if that activity is a FragmentActivity.
        if (null != activity && FragmentActivity.class.isInstance(activity)) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            TreePermissionFragment permissionFragment = (TreePermissionFragment) manager.treeFragment;
            permissionFragment.treeUri = tree.getUri();
            permissionFragment.callback = callback;
            transaction.add(permissionFragment, "LD_RequestPermissionFragment");
            // commitAllowingStateLoss lets the transaction go through without throwing even if the
            // activity has already saved its state.
            transaction.commitAllowingStateLoss();
        }
    }

    //文件状态更新回调
    @Override
    public final void onResult(int action, String key, int what, String sender, Object data) {
        switch (action) {
            case 1://更新列表中对应条目的状态
                int index = -1;
                // Finds the first row whose resource URI string equals key. An empty or null key
                // matches no row.
                for (int i = 0, sz = dataList.size(); i < sz; ++i) {
                    FileResource item = (FileResource) dataList.get(i);
                    if (!TextUtils.isEmpty(key) && key.equals(item.getResUriStr())) {
                        index = i;
                        break;
                    }
                }
                if (-1 != index) {
                    // what 0 sets the item's state to 1; any other what only redraws the row.
                    if (0 == what) {
                        ((FileResource) dataList.get(index)).setState(1);
                    }
                    // The "update_state" payload asks for a partial rebind of that row instead of
                    // a full one.
                    adapter.notifyItemChanged(index, "update_state");
                }
                break;
        }
    }

    //文件操作
    @Override
    public final void onResult(Object sender, HashMap params, int what) {
        if ("delete_file".equals(sender)) {//删除文件
            if (1 == what) {
                showLoadingDialog("正在删除文件...");
                // The path is mapped on an io thread and delivered on the main thread; an error
                // only closes the loading dialog.
                Observable source = Observable.just(params.get("path").toString());
                ActionAdapter mapper = new ActionAdapter(13, this);
                Observable observable = source.map(mapper::apply)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                CallbackConsumer onSuccess = new CallbackConsumer(12, this);
                Consumer<Throwable> onError = throwable -> dismissLoadingDialog();
                observable.subscribe(onSuccess, onError);
            }
        } else if ("modify_file_name".equals(sender)) {//修改文件名称
            // A rename is sent as a group 545 task with the item and its new name, and the updated
            // item returns to onEvent.
            if (0 == what) {
                FileResource item = (FileResource) params.get("KEY_FILE_ITEM");
                String name = (String) params.get("KEY_NEW_NAME");
                ActionAdapter actionAdapter = ActionAdapter.getInstance();
                TaskRequest request = TaskRequest.createDefault();
                request.key = "file_explorer";
                request.group = 545;
                request.args = new Object[]{item, name};
                request.cancelable = false;
                actionAdapter.dispatchTask(request);
            }
        }
    }
}
