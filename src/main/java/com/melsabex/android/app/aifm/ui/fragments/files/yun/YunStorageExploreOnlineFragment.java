/*
 * Shows the same six storage kinds for the online source, opens the file home screen for a kind on
 * long-press, and adds a search button. initData sets the title and creates two observers.
 * initView registers those observers on the default MapLiveData and RawObjectLiveData instances.
 * loadData fills the list synchronously, then dispatches a cancelable "yun_pan" task through
 * ActionAdapter for the same kinds. onDestroyView unregisters the default observers before the
 * base teardown runs.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.yun;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;
import app.livedata.observers.ListItemObserver;
import app.livedata.observers.NetDiskRefreshObserver;
import app.resource.FileResource;
import app.task.ActionAdapter;
import app.task.TaskRequest;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.entities.livedata.LiveDataRegistry;
import com.melsabex.android.app.aifm.entities.livedata.MapLiveData;
import com.melsabex.android.app.aifm.entities.livedata.RawObjectLiveData;
import com.melsabex.android.app.aifm.ui.fragments.SearchYunFileFragment;
import com.melsabex.android.app.aifm.ui.viewholders.YunPanFolderViewHolder;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.ListItem;

import app.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import navigation.NavigationHelper;

public class YunStorageExploreOnlineFragment extends BaseListFragment<FileResource> implements View.OnClickListener {
    public String title;
    /**
     * Observer for the default MapLiveData; it is created with mode 1, not DEFAULT_MODE.
     */
    public ListItemObserver mapObserver;
    /**
     * Observer for the default RawObjectLiveData, registered alongside mapObserver in initView.
     */
    public NetDiskRefreshObserver refreshObserver;

    // 默认
    public static final int DEFAULT_MODE = 0;

    // 准备参数
    @Override
    public final void initData(Bundle bs) {
        super.initData(bs);
        // Without arguments the title falls back to a fixed label; with arguments that lack "k_t",
        // getString yields null.
        this.title = (this.getArguments() == null) ? "云盘存储" : getArguments().getString("k_t");
        this.mapObserver = new ListItemObserver(this, 1);
        this.refreshObserver = new NetDiskRefreshObserver(this, DEFAULT_MODE);
    }

    @Override
    public final SparseArray createViewTypes() {
        SparseArray vs = new SparseArray<>();

        vs.put(DEFAULT_MODE, YunPanFolderViewHolder.class);

        return vs;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_yun_storage_explorer;
    }

    @Override
    public final void initView(View v, int id, Bundle b) {
        // DEFAULT_MODE replaces the incoming id for the base view setup.
        super.initView(v, DEFAULT_MODE, b);
        ((TextView) v.findViewById(R.id.id_base_title_label_tv)).setText(this.title);
        v.findViewById(R.id.id_base_title_left_btn).setOnClickListener(this);
        // Both title buttons share this fragment as listener, and onClick tells them apart by view
        // id.
        v.findViewById(R.id.id_base_title_right_btn_search).setOnClickListener(this);
        LiveDataRegistry.getInstance().getDefaultLiveData(MapLiveData.class).observe(this, this.mapObserver);
        LiveDataRegistry.getInstance().getDefaultLiveData(RawObjectLiveData.class).observe(this, this.refreshObserver);
    }

    // 加载数据
    @Override
    public final void loadData(final DataCallback callback) {
        // Rows follow the order 3, 1, 2, 4, 5, 6, each named by AccountManager for its kind.
        List<FileResource> rs = new ArrayList<FileResource>();

        FileResource r3 = new FileResource();
        r3.name = AccountManager.getInstance(this.requireContext()).getTypeName(3);
        r3.kind = 3;
        rs.add(r3);

        FileResource r1 = new FileResource();
        r1.name = AccountManager.getInstance(this.requireContext()).getTypeName(1);
        r1.kind = 1;
        rs.add(r1);

        FileResource r2 = new FileResource();
        r2.name = AccountManager.getInstance(this.requireContext()).getTypeName(2);
        r2.kind = 2;
        rs.add(r2);

        FileResource r4 = new FileResource();
        r4.name = AccountManager.getInstance(this.requireContext()).getTypeName(4);
        r4.kind = 4;
        rs.add(r4);

        FileResource r5 = new FileResource();
        r5.name = AccountManager.getInstance(this.requireContext()).getTypeName(5);
        r5.kind = 5;
        rs.add(r5);

        FileResource r6 = new FileResource();
        r6.name = AccountManager.getInstance(this.requireContext()).getTypeName(6);
        r6.kind = 6;
        rs.add(r6);

        // The rows are appended before the task is dispatched, so the list is filled without
        // waiting for that task.
        this.appendItems(rs, callback);

        ActionAdapter adapter = ActionAdapter.getInstance();
        TaskRequest r = TaskRequest.createDefault();
        r.key = "yun_pan";
        r.group = 1041;
        // The single argument is an int array holding the kinds in the same order as the rows.
        r.args = new Object[]{new int[]{3, 1, 2, 4, 5, 6}};
        r.cancelable = true;
        adapter.dispatchTask(r);
    }

    @Override
    public final boolean hasActiveChildFragment() {
        // Navigates back directly and returns true.
        NavigationHelper.back();
        return true;
    }

    // 基本处理
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (R.id.id_base_title_left_btn == id) {
            NavigationHelper.back();
        } else if (R.id.id_base_title_right_btn_search == id) {
            // 打开搜索界面
            FormatUtils.openFragment(null, SearchYunFileFragment.class, null);
        }
    }

    // Folder浏览点击
    @Override
    public final boolean onItemLongClick(View v, ListItem t, int pos) {
        FileResource rs = (FileResource) t;
        Bundle b = new Bundle();
        // Only the row's kind is passed, under "k_ft", to YunFileHomeFragment.
        b.putInt("k_ft", rs.kind);
        FormatUtils.openFragment(b, YunFileHomeFragment.class, null);
        return true;
    }

    @Override
    public final void onDestroyView() {
        // Both observers were registered on default LiveData instances in initView, so they are
        // removed here before the base teardown.
        LiveDataRegistry.getInstance().removeDefaultObservers(this);
        super.onDestroyView();
    }

}
