/*
 * Builds the explorer home grid and routes taps on its entries. loadData refills groupAdapter with
 * three groups (file types, locations, sources), appends the flattened items, then writes the used
 * and free space of external storage onto the local storage entry. initData must run before
 * loadData because it creates groupAdapter. onItemLongClick maps each entry's index to a
 * permission-gated ExplorerTabCallback, a scene page through openScene, or a cloud page that needs
 * a primary account. checkPermissionThen picks the storage permission by API level and either runs
 * the callback at once or passes it to PermissionManager with the request.
 */
package com.melsabex.android.app.aifm.ui.fragments;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.core.BaseApplication;
import app.permission.PermissionItem;
import app.permission.PermissionManager;
import app.resource.FileItem;
import app.resource.FolderItem;
import app.resource.TaggedItem;
import app.ui.callbacks.ExplorerTabCallback;
import app.ui.callbacks.PermissionRequestCallback;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.entities.livedata.LiveDataRegistry;
import com.melsabex.android.app.aifm.ui.activities.YunPanAddActivity;
import com.melsabex.android.app.aifm.ui.fragments.files.scene.SceneExplorerHomeFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.yun.YunStorageExploreOnlineFragment;
import com.melsabex.android.app.aifm.ui.viewholders.HomePageFunctionGroupViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.HomePageFunctionItemSingleLineViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.HomePageFunctionItemViewHolder;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import app.util.FormatUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import toast.ToastUtils;

public class ExplorerFragment extends BaseListFragment<TaggedItem> {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Created in initData and refilled on every loadData; it holds the group headers and their
     * children before they are flattened into the list.
     */
    public LiveDataRegistry groupAdapter;

    @Override
    public final void loadData(DataCallback callback) {
        LinkedList<TaggedItem> list = new LinkedList<>();

        // Emptied first so a repeated load rebuilds the three groups instead of adding to those
        // from the previous load.
        groupAdapter.liveDataMap.clear();
        {  // 文件类型
            FolderItem header = new FolderItem("文件类型", 0);
            header.level = 0;
            header.expanded = false;

            // The first constructor argument of each FileItem is the value onItemLongClick
            // compares with getIndex(); for example, 1 here opens tab 1.
            FileItem item = new FileItem(1, 1, 1,"图片");
            // sortOrder receives a drawable resource id here, as it does for every entry built in
            // this method.
            item.sortOrder = R.drawable.ic_file_img;
            header.addChild(item);

            item = new FileItem(2, 1, 1,"视频");
            item.sortOrder = R.drawable.ic_file_video;
            header.addChild(item);

            item = new FileItem(3, 1, 1,"音频");
            item.sortOrder = R.drawable.ic_file_music;
            header.addChild(item);

            item = new FileItem(4, 1, 1,"文档");
            item.sortOrder = R.drawable.ic_file_word;
            header.addChild(item);

            item = new FileItem(5, 1, 1,"压缩包");
            item.sortOrder = R.drawable.ic_file_zip;
            header.addChild(item);

            item = new FileItem(6, 1, 1,"安装包");
            item.sortOrder = R.drawable.ic_file_apk;
            header.addChild(item);

            groupAdapter.addFolder(header);
        }
        {  // 位置
            // In this group, flags also gets a selector drawable: the top one for the first child
            // and the bottom one for the last.
            FolderItem header = new FolderItem("位置", 1);
            header.level = 1;

            FileItem item = new FileItem(10, 3, 2,"本地存储");
            item.flags = R.drawable.bg_list_item_top_selector;
            item.sortOrder = R.drawable.ic_local_storage;
            item.selected = true;
            header.addChild(item);

            item = new FileItem(11, 3, 2,"云盘存储");
            item.flags = R.drawable.bg_list_item_bottom_selector;
            item.sortOrder = R.drawable.ic_yun_storage;
            item.selected = false;
            header.addChild(item);

            groupAdapter.addFolder(header);
        }
        {  // 来源
            // Flags run top, middle, middle, middle, middle, bottom in insertion order, which is
            // not index order (16, 17, 18, 23, 21, 20). The screenshot entry is the only one whose
            // selected field is not set.
            FolderItem header = new FolderItem("来源", 2);
            header.level = 1;

            FileItem item = new FileItem(16, 3, 2,"云盘下载");
            item.flags = R.drawable.bg_list_item_top_selector;
            item.sortOrder = R.mipmap.ic_launcher;
            item.selected = true;
            header.addChild(item);

            item = new FileItem(17, 3, 2,"微信");
            item.flags = R.drawable.bg_list_item_middle_selector;
            item.sortOrder = R.drawable.ic_weixin;
            item.selected = true;
            header.addChild(item);

            item = new FileItem(18, 3, 2,"QQ");
            item.flags = R.drawable.bg_list_item_middle_selector;
            item.sortOrder = R.drawable.ic_qq;
            item.selected = true;
            header.addChild(item);

            item = new FileItem(23, 3, 2,"下载");
            item.flags = R.drawable.bg_list_item_middle_selector;
            item.sortOrder = R.drawable.ic_download_app;
            item.selected = true;
            header.addChild(item);

            item = new FileItem(21, 3, 2,"录屏");
            item.flags = R.drawable.bg_list_item_middle_selector;
            item.sortOrder = R.drawable.ic_screen_record;
            item.selected = true;
            header.addChild(item);

            item = new FileItem(20, 3, 2,"截屏");
            item.flags = R.drawable.bg_list_item_bottom_selector;
            item.sortOrder = R.drawable.ic_screen_shot;
            header.addChild(item);

            groupAdapter.addFolder(header);
        }
        // collectItems flattens the registry into one sequence, and appendItems hands that
        // sequence to the base list together with callback.
        list.addAll(groupAdapter.collectItems());
        appendItems(list, callback);

        {  //定位描述可用空间
            // StatFs is read at the external storage root; its byte counts feed the text on the
            // local storage entry.
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

            long totalSize = statFs.getTotalBytes();
            long availableSize = statFs.getAvailableBytes();

            TaggedItem target = null;
            // Searches dataList rather than the local list and stops at the first entry with index
            // 10. If no entry has that index, nothing is updated.
            for(TaggedItem item : (List<TaggedItem>) dataList) {
                if(item.getIndex() == 10) {
                    target = item;
                    break;
                }
            }
            if(target != null) {
                String availableStr = FormatUtils.formatSize(availableSize);
                String totalStr = FormatUtils.formatSize(totalSize);
                // The math stays in long, and 100 is applied before dividing so the result
                // truncates rather than dropping to 0. With a 64 GiB total and 16 GiB available:
                // 100*48/64 = 75, shown as 已使用75% above the free/total line.
                target.setExtra(String.format(Locale.getDefault(), "已使用%1$d%%\n%2$s可用/%3$s",
                        100 * (totalSize - availableSize) / totalSize, availableStr, totalStr));
                // The free-space text is also stored under the tag key "available", and
                // refreshItem redraws only this entry.
                target.setTag("available", String.format("可用%1$s", availableStr));
                adapter.refreshItem(target);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_explorer;
    }

    @Override
    public final SparseArray createViewTypes() {
        SparseArray typeArray = new SparseArray();
        // Maps view type ids to view holder classes: 3 to the group holder, 1 to the item holder,
        // 2 to the single-line item holder.
        typeArray.put(3, HomePageFunctionGroupViewHolder.class);
        typeArray.put(1, HomePageFunctionItemViewHolder.class);
        typeArray.put(2, HomePageFunctionItemSingleLineViewHolder.class);
        return typeArray;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Created after the base initData; loadData dereferences it, so this must happen before
        // any load.
        groupAdapter = new LiveDataRegistry(2);
    }

    @Override
    public final boolean onItemLongClick(View v, ListItem item, int position) {
        TaggedItem dataItem = (TaggedItem)item;
        // Stays false for any index not tested below, so the caller sees such a tap as unhandled.
        boolean handle = false;

        if(10 == dataItem.getIndex()) {
            handle = true;
            // Local storage opens tab 0 with the tapped entry, once checkPermissionThen finds
            // storage access granted or requests it.
            checkPermissionThen(new ExplorerTabCallback(this, dataItem, 0));
        } else if(17 == dataItem.getIndex()) {
            handle = true;
            // Source entries open the scene page, each with its own scene id: 17→1, 18→3, 23→4,
            // 20→5, 21→6.
            openScene(dataItem, 1);
        } else if(18 == dataItem.getIndex()) {
            handle = true;
            openScene(dataItem, 3);
        } else if(23 == dataItem.getIndex()) {
            handle = true;
            openScene(dataItem, 4);
        } else if(20 == dataItem.getIndex()) {
            handle = true;
            openScene(dataItem, 5);
        } else if(21 == dataItem.getIndex()) {
            handle = true;
            openScene(dataItem, 6);
        } else if(11 == dataItem.getIndex()) {
            // Cloud storage needs a primary account; if there is one, the online explorer opens
            // with the entry label under key k_t.
            if(AccountManager.getInstance((App) BaseApplication.instance).getPrimaryAccount() != null) {
                handle = true;
                Bundle data = new Bundle();
                data.putString("k_t", dataItem.getLabel());

                FormatUtils.openFragment(data, YunStorageExploreOnlineFragment.class, null);
            }
            // handle is still false here only when no account exists. In that case a toast asks
            // the user to add a cloud drive, the add screen opens, and the tap still counts as
            // handled.
            if(!handle) {
                ToastUtils.show("请先添加云盘哦～");
                YunPanAddActivity.launchFromTop();
                handle = true;
            }
        } else if(16 == dataItem.getIndex()) {
            // Cloud download makes the same account check, but opens the scene page with scene id
            // 2 instead of the online explorer.
            if(AccountManager.getInstance((App) BaseApplication.instance).getPrimaryAccount() != null) {
                handle = true;
                Bundle data = new Bundle();
                data.putString("k_t", dataItem.getLabel());
                data.putInt("k_sid", 2);

                FormatUtils.openFragment(data, SceneExplorerHomeFragment.class, null);
            } else {
                ToastUtils.show("请先添加云盘哦～");
                YunPanAddActivity.launchFromTop();
                handle = true;
            }
        } else if(1 == dataItem.getIndex()) {
            handle = true;
            // File type entries pass no item and a tab number: audio (3) maps to tab 4 and
            // documents (4) to tab 3, while the others keep their own number.
            checkPermissionThen(new ExplorerTabCallback(this, null, 1));
        } else if(2 == dataItem.getIndex()) {
            handle = true;
            checkPermissionThen(new ExplorerTabCallback(this, null, 2));
        } else if(3 == dataItem.getIndex()) {
            handle = true;
            checkPermissionThen(new ExplorerTabCallback(this, null, 4));
        } else if(4 == dataItem.getIndex()) {
            handle = true;
            checkPermissionThen(new ExplorerTabCallback(this, null, 3));
        } else if(5 == dataItem.getIndex()) {
            handle = true;
            checkPermissionThen(new ExplorerTabCallback(this, null, 5));
        } else if(6 == dataItem.getIndex()) {
            handle = true;
            checkPermissionThen(new ExplorerTabCallback(this, null, 6));
        }
        return handle;
    }

    @Override
    public final void setupRecyclerView(TRecyclerView recyclerView) {
        // requireContext throws IllegalStateException when the fragment is detached, so setup
        // stops before any view work.
        requireContext();
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        // Removes the first item decoration; RecyclerView throws IndexOutOfBoundsException if none
        // has been added.
        recyclerView.removeItemDecorationAt(0);
    }

    @Override
    public final void initView(View fragmentRootView, int viewID, Bundle savedInstanceState) {
        // Passes 0 in place of viewID, like the other fragments here.
        super.initView(fragmentRootView, 0, savedInstanceState);
    }

    // 打开场景目录页，sceneId 区分来源
    private void openScene(TaggedItem target, int sceneId) {
        Bundle data = new Bundle();
        data.putString("k_t", target.getLabel());
        data.putInt("k_sid", sceneId);
        FormatUtils.openFragment(data, SceneExplorerHomeFragment.class, null);
    }

    /**
     * Takes the action to run once storage access is available; every permission-gated branch of
     * onItemLongClick goes through here.
     */
    public final void checkPermissionThen(ExplorerTabCallback fmTabRunnable) {
        LinkedList<PermissionItem> permissions = new LinkedList<>();
        // From API 30 all-files access is requested; from 23 to 29 runtime write access; below 23
        // the list stays empty and the action runs at once.
        if(Build.VERSION.SDK_INT >= 30) {
            PermissionItem manageStoragePermite = new PermissionItem(Manifest.permission.MANAGE_EXTERNAL_STORAGE, "读取本地文件",
                    "查看本地存储目录", true);
            permissions.add(manageStoragePermite);
        } else if(Build.VERSION.SDK_INT >= 23) {
            PermissionItem readStoragePermite = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取本地文件",
                    "查看本地存储目录", true);
            permissions.add(readStoragePermite);
        }

        PermissionManager pm = PermissionManager.getInstance();
        // filterUngranted keeps only the permissions not yet granted, so a granted permission is
        // not asked for again.
        LinkedList<PermissionItem> ungrantedItems = pm.filterUngranted(requireContext(), permissions);
        if(ungrantedItems.isEmpty()) {
            fmTabRunnable.run();
        } else {
            // The action is not run here but handed to PermissionRequestCallback along with this
            // fragment and 0.
            PermissionManager.getInstance().requestPermissions(ungrantedItems, new PermissionRequestCallback(this, fmTabRunnable, 0));
        }
    }
}
