/*
 * A search screen for remote resources, shown as a list fragment. search() stores the keyword,
 * clears the list and appends a loading footer, then dispatches an asynchronous "yun_pan" task
 * carrying the keyword and the directory read from the arguments. onEvent accepts only responses
 * whose first argument equals the current keyword, appends the returned items and marks the footer
 * finished when the extras report no more results. Download events found through the
 * DownloadCenter registration refresh the matching row in place. A long press opens images in a
 * viewer, opens non-image files that are already downloaded, and otherwise shows a toast.
 */
package com.melsabex.android.app.aifm.ui.fragments;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.resource.ResourceItem;
import app.task.ActionAdapter;
import app.task.TaskRequest;
import app.ui.callbacks.SearchYunEditorListener;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;
import com.melsabex.android.app.aifm.ui.viewholders.ResListItemYunSearchViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.TFooterOrHeaderLoadMoreViewHolder;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.FooterItem;
import com.melsabex.assistant.dadapter.common.ListItem;

import app.remote.aidl.PooledMessage;

import java.util.ArrayList;


import download.task.DownloadEvent;
import download.task.DownloadCenter;
import download.task.DownloadListener;

import toast.ToastUtils;

import filetype.FileTypes;

import navigation.NavigationHelper;

/**
 * @describe 云盘搜索
 */
public class SearchYunFileFragment extends BaseListFragment<ListItem> implements View.OnClickListener, DownloadListener {

    /**
     * Passed to super.initView in place of the scene value that the caller supplies.
     */
    public static final int DEFAULT_FLAG = 0;

    public EditText searchEditText;

    /**
     * 搜索目录
     */
    public String searchDir;
    /**
     * 搜索关键字
     */
    public String keyword;
    /**
     * 加载状态
     */
    public final FooterItem loadState = new FooterItem();

    /***********************************************************************************************
     * BaseListFragment methods
     **********************************************************************************************/

    @Override
    public final void loadData(DataCallback callback) {
        // Never fetches anything on its own: the list only fills through search(), so the initial
        // load just resets the list to its search hint.
        clearWithSearchHint();
    }

    @Override
    public final SparseArray createViewTypes() {
        // All six resource item types share one view holder, and the large key maps the footer
        // item type to the load-more holder.
        SparseArray viewTypes = new SparseArray<>();
        viewTypes.put(1, ResListItemYunSearchViewHolder.class);
        viewTypes.put(3, ResListItemYunSearchViewHolder.class);
        viewTypes.put(5, ResListItemYunSearchViewHolder.class);
        viewTypes.put(2, ResListItemYunSearchViewHolder.class);
        viewTypes.put(6, ResListItemYunSearchViewHolder.class);
        viewTypes.put(4, ResListItemYunSearchViewHolder.class);
        viewTypes.put(28768452, TFooterOrHeaderLoadMoreViewHolder.class);
        return viewTypes;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with removeListener in onDestroyView(); removing either leaves download
        // events reaching a dead view or lost.
        DownloadCenter.getInstance().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        DownloadCenter.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final boolean onItemLongClick(View itemView, ListItem item, int itemType) {
        // Only long presses on a row's root view holding a ResourceItem are consumed; anything
        // else returns false so the base class can handle it.
        if (R.id.common_id_viewholder_item_root_view == itemView.getId() && item instanceof ResourceItem) {
            ResourceItem resourceItem = (ResourceItem) item;
            // Resource types 3 and 1 open in the image viewer as a one-element list starting at
            // index 0.
            if (3 == resourceItem.getResType() || 1 == resourceItem.getResType()) {
                ArrayList<ResourceItem> list = new ArrayList<>(1);
                list.add(resourceItem);
                SingleImageDisplayActivity.launch(list, 0);
            } else {
                // The item must carry a "HAS_DOWNLOAD" property, because casting a missing (null)
                // value to Boolean and unboxing it throws.
                if ((Boolean) resourceItem.getProperty("HAS_DOWNLOAD")) {
                    FileTypes.openFile(requireContext(), resourceItem.getDownloadLocalUri());
                } else {
                    // The toast says the file cannot be previewed online and must be downloaded
                    // first.
                    ToastUtils.show("该文件不支持在线预留，请下载后查看哦～");
                }
            }
            return true;
        }
        return false;
    }

    /***********************************************************************************************
     * new methods
     **********************************************************************************************/

    /**
     * @describe 搜索
     */
    public final void search(String keyword) {
        // The keyword is stored before the early return, so an empty search also makes any late
        // response for the previous keyword fail the match in onEvent.
        this.keyword = keyword;
        clearWithSearchHint();
        // Empty or null input leaves only the cleared list and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // The footer goes at the end of the current list and is switched to state 1 while the
        // request is pending.
        addItem(loadState, dataList.size());
        loadState.state = 1;

        ActionAdapter adapter = ActionAdapter.getInstance();
        TaskRequest request = TaskRequest.createDefault();
        request.key = "yun_pan";
        request.group = 1089;
        request.args = new Object[]{this.keyword, this.searchDir};
        // Marked not cancelable, so a response may still arrive after the keyword changes;
        // onEvent's keyword check is what discards it.
        request.cancelable = false;
        adapter.dispatchTask(request);
    }

    /***********************************************************************************************
     * lifecycle methods
     **********************************************************************************************/

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_search_yun_file;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        BaseBundle arguments = this.getArguments();
        // Defaults to an empty directory when there are no arguments or no "P_S_D" entry, so the
        // request's second argument is never null.
        this.searchDir = arguments != null ? arguments.getString("P_S_D", "") : "";
    }

    @Override
    public final void initView(View rootView, int scene, Bundle savedInstanceState) {
        super.initView(rootView, DEFAULT_FLAG, savedInstanceState);

        this.searchEditText = (EditText) rootView.findViewById(R.id.id_fragment_search_file_et);
        this.searchEditText.requestFocus();
        // The IME action on the search field is handled by SearchYunEditorListener, which receives
        // this fragment.
        this.searchEditText.setOnEditorActionListener(new SearchYunEditorListener(this));

        rootView.findViewById(R.id.id_fragment_search_file_back_civ).setOnClickListener(this);
        rootView.findViewById(R.id.id_fragment_search_file_extend).setOnClickListener(this);
    }

    @Override
    public final boolean hasActiveChildFragment() {
        // Back always leaves this screen and reports the event as consumed.
        NavigationHelper.back();
        return true;
    }

    /**
     * @describe 处理异步响应
     */
    @Override
    public final boolean onEvent(PooledMessage msg) {
        // Responses are matched on key, request id and index 0, the same key and group that
        // search() puts on its request.
        if ("yun_pan".equals(msg.key) && 1089 == msg.requestId && 0 == msg.index) {
            // Results for an earlier keyword are dropped. For example, after searching "a" and
            // then "ab", a late "a" response fails this test.
            if (null != this.keyword && this.keyword.equals(msg.getArgument(0, String.class))) {
                ArrayList dataList = (ArrayList) msg.getResult(ArrayList.class);
                if (null != dataList) {
                    int[] positionRef = new int[1];
                    positionRef[0] = this.dataList.size() - 1;
                    DataCallback callback = new DataCallback();
                    // This is the index of the last entry, which after search() is the loading
                    // footer. With one result row and the footer, size is 2 and the position is 1.
                    callback.position = this.dataList.size() - 1;
                    appendItems(dataList, callback);
                    // New results are shown from the top instead of at the footer position.
                    this.recyclerView.getLayoutManager().scrollToPosition(0);
                }

                Bundle bundle = msg.extras;
                // A missing extras bundle counts the same as hasMore being false, so the footer is
                // set to state 4 and redrawn.
                if (null == bundle || !bundle.getBoolean("hasMore", false)) { // 没有更多了
                    this.loadState.state = 4;
                    this.adapter.refreshItem(this.loadState);
                }
            }
            msg.getResult(Integer.class);
        }

        // Returns false even after handling a matching response.
        return false;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        if (R.id.id_fragment_search_file_back_civ == id) {
            NavigationHelper.back();
        } else if (R.id.id_fragment_search_file_extend == id) {
            // The extend button searches the field's current text, using the same path as an
            // editor action.
            search(this.searchEditText.getText().toString());
        }
    }

    /***********************************************************************************************
     * DownloadListener methods
     **********************************************************************************************/

    /**
     * @describe 触发下载事件
     */
    @Override
    public final void onTaskChanged(DownloadEvent event) {
        // Rows are located by a linear scan comparing the event's download id with each
        // ResourceItem's resource id, and the first match wins.
        String resId = event.downloadId; // 根据resId来查找item位置
        int itemPosition = -1;
        // An empty id skips the scan, so itemPosition stays -1 and nothing is refreshed.
        if (!TextUtils.isEmpty(resId)) {
            int position = 0;
            int dataNum = dataList.size();
            ListItem item;
            while (position < dataNum) {
                item = (ListItem) dataList.get(position);
                if (item instanceof ResourceItem && resId.equals(((ResourceItem) item).getResId())) {
                    itemPosition = position;
                    break;
                }
                ++position;
            }
        }

        if (-1 != itemPosition) {
            // Only states 6, 1 and 4 trigger a partial rebind with the "update_state" payload.
            // Other states and unmatched ids change nothing.
            switch (event.state) {
                case 6:
                case 1:
                case 4:
                    adapter.notifyItemChanged(itemPosition, "update_state");
                    break;
            }
        }
    }

}
