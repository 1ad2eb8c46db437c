/*
 * Shared base for local image and video lists. It dispatches a local_res_loader task tagged with
 * the subclass's task id and resource type, receives the whole result list in onEvent, and shows
 * it in a grid with sticky-header and spacing decorations. A floating header TextView over the
 * list tracks the label of the first visible item while scrolling. Tapping that header opens a
 * cached popup listing each header label with its item count, with the current label preselected.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManagerExt;
import androidx.recyclerview.widget.RecyclerView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.activities.images.SingleImageDisplayActivity;
import com.melsabex.android.app.aifm.ui.fragments.files.scene.SceneResDisplayFragment;
import com.melsabex.android.app.aifm.ui.viewholders.ImageItemSingleOnlyImageViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.ImageItemSingleWithTitleViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.ResListItemLocalViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.VideoItemSimpleViewHolder;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.HeaderInfo;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import app.resource.ResourceItem;
import app.resource.SelectableItem;

import app.task.ActionAdapter;
import app.task.TaskRequest;

import app.digest.DensityUtils;

import decoration.GridSpacingDecoration;
import decoration.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.action.ActionWrapper;

import app.ui.callbacks.StickyHeaderAdapter;

import app.remote.aidl.PooledMessage;

import popup.ActionPopupMenu;

/**
 * 本地文件管理界面中的资源(图片/视频)展示列表。
 */
public abstract class AResDisplayFragment<T extends ResourceItem> extends BaseListFragment<T> implements View.OnClickListener {
    public static final int INITIAL_OFFSET = 0;
    /**
     * Created only in initView for non-scene subclasses, so it stays null for
     * SceneResDisplayFragment and each use checks it first.
     */
    public TextView stickyHeaderView;
    /**
     * Built lazily on the first header tap and reused afterwards; setting it to null forces a
     * rebuild from the current dataList.
     */
    public ActionPopupMenu stickyPopup;

    /**
     * 获取任务的ID。
     */
    public abstract int getTaskId();

    /**
     * 获取资源类型。
     */
    public abstract int getResType();

    /**
     * 重写此方法，指定你要加载的资源数据。
     */
    @Override
    public void loadData(DataCallback callback) {
        ActionAdapter actionAdapter = ActionAdapter.getInstance();
        TaskRequest request = TaskRequest.createDefault();
        request.key = "local_res_loader";
        request.group = this.getTaskId();
        // The reply carries the resource type back, and onEvent drops replies whose type differs
        // from getResType().
        request.args = new Object[]{getResType()};
        request.timeout = 400L;
        request.cancelable = false;
        actionAdapter.dispatchTask(request);
    }

    @Override
    public SparseArray createViewTypes() {
        SparseArray sparseArray = new SparseArray();
        // Maps view type numbers to holder classes; types 4 to 7 all share the local list-row
        // holder.
        sparseArray.put(1, ImageItemSingleOnlyImageViewHolder.class);
        sparseArray.put(2, ImageItemSingleWithTitleViewHolder.class);
        sparseArray.put(3, VideoItemSimpleViewHolder.class);
        sparseArray.put(4, ResListItemLocalViewHolder.class);
        sparseArray.put(5, ResListItemLocalViewHolder.class);
        sparseArray.put(6, ResListItemLocalViewHolder.class);
        sparseArray.put(7, ResListItemLocalViewHolder.class);
        return sparseArray;
    }

    @Override
    public boolean onItemLongClick(View v, ListItem itemInfo, int position) {
        // A tap: the list rows report it as onItemLongClick.
        final ResourceItem resourceItem = (ResourceItem) itemInfo;
        openItem(resourceItem, position);
        return true;
    }

    @Override
    public void setupRecyclerView(final TRecyclerView trecyclerView) {
        requireContext();
        trecyclerView.setLayoutManager(new GridLayoutManagerExt(12));
        // Index 0 is removed, so the list must already hold at least one decoration here;
        // RecyclerView throws IndexOutOfBoundsException otherwise.
        trecyclerView.removeItemDecorationAt(0);
        StickyHeaderDecoration decoration = new StickyHeaderDecoration();
        // The decoration and the header adapter are linked in both directions before the
        // decoration is attached.
        StickyHeaderAdapter headerAdapter = new StickyHeaderAdapter(this, 1);
        decoration.headerProvider = headerAdapter;
        headerAdapter.decoration = decoration;
        trecyclerView.addItemDecoration(decoration);
        trecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateStickyHeader(recyclerView);
            }
        });
        int verticalSpacing = DensityUtils.dpToPx(requireContext(), 4.0F);
        // This spacing decoration is the last one added, which is the one
        // AResSimpleListDisplayBaseFragment removes to use a divider instead.
        trecyclerView.addItemDecoration(new GridSpacingDecoration(verticalSpacing));
    }

    @Override
    public List createDataList() {
        // Starts with room for 1024 items; the loader's full list is appended in a single call in
        // onEvent.
        return new ArrayList<>(1024);
    }

    /**
     * 获取统计时的单位名称，默认为"张"，子类可重写此方法，选择性返回。
     */
    public String getCountUnit() {
        // Used as the suffix of each popup subtitle, for example 共5张 for five items under one
        // label.
        return "张";
    }

    public void openItem(final ResourceItem resourceItem, int position) {
        // Passes the whole dataList with the tapped position, so the viewer opens at that item
        // within the full list.
        SingleImageDisplayActivity.launch(dataList, position);
    }

    public final void updateStickyHeader(RecyclerView recyclerView) {
        final int firstVisibleItemPosition = ((GridLayoutManagerExt) recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();

        String tempHeaderText = "";
        int dataSize = dataList.size();
        // A position of -1 when nothing is visible, or any index outside dataList, gives no
        // header, so the header view keeps its previous text.
        HeaderInfo headerInfo = firstVisibleItemPosition >= 0 && firstVisibleItemPosition < dataSize
                ? ((ResourceItem) dataList.get(firstVisibleItemPosition)).getHeader() : null;
        if (headerInfo != null) {
            tempHeaderText = headerInfo.getLabel();
        }
        // Text and tag change only for a non-empty label that differs from what is shown; the tag
        // keeps the HeaderInfo that onClick later reads to preselect the popup entry.
        if (!TextUtils.isEmpty(tempHeaderText) && stickyHeaderView != null) {
            String originalText = stickyHeaderView.getText().toString();
            if (!tempHeaderText.equals(originalText)) {
                this.stickyHeaderView.setText(tempHeaderText);
                this.stickyHeaderView.setTag(headerInfo);
            }
        }
        if (this.stickyHeaderView != null) {
            this.stickyHeaderView.getText().toString();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.id_sticky_header_tv == id) {
            // 在弹窗中显示所有分类项。
            final View v = (View) view.getParent();

            // With a cached popup only the selection is synced: the entry whose title equals the
            // current header label becomes selected and is scrolled into view. If no entry
            // matches, or it is already selected, nothing changes.
            if (null != stickyPopup) {
                HeaderInfo headerInfoButUse = null;
                {
                    final Object headerObj = stickyHeaderView == null ? null : stickyHeaderView.getTag();
                    if (HeaderInfo.class.isInstance(headerObj)) {
                        headerInfoButUse = (HeaderInfo) stickyHeaderView.getTag();
                    }
                }
                final String title = headerInfoButUse == null ? "" : headerInfoButUse.label;
                ActionPopupMenu popup = stickyPopup;
                LinkedList list = popup.items;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    SelectableItem item = (SelectableItem) list.get(i);
                    if (item.title.equals(title)) {
                        // Selection found, we will make related changes.
                        ListItem selected = popup.selectedItem;
                        if (selected != item) {
                            selected.setSelected(false);
                            item.setSelected(true);
                            popup.selectedItem = item;
                            popup.adapter.notifyDataSetChanged();
                            popup.listView.scrollToPosition(i);
                        }
                        break;
                    }
                }
            }
            // First tap: builds the popup, limited to two thirds of the screen height.
            if (null == stickyPopup) {
                Context context = requireContext();
                final ActionPopupMenu actionMenu = new ActionPopupMenu(context);
                actionMenu.popupWindow.setBackgroundDrawable(context.getDrawable(R.drawable.bg_white_with_shadow_exclude_top_and_left_without_corner));
                actionMenu.maxHeight = DensityUtils.getScreenSize(requireContext()).height * 2 / 3;
                actionMenu.listener = new ActionWrapper(10, this);

                // Keyed by header label so each label gets a single entry; entries join the menu
                // in the order their labels first appear in dataList.
                final HashMap<String, SelectableItem> tempDup = new HashMap<>();
                final float textSize = requireContext().getResources().getDimension(R.dimen.main_text_size_small);
                final float subTextSize = requireContext().getResources().getDimension(R.dimen.main_text_size_xsmall);

                HeaderInfo header = null;
                {
                    final Object headerObj = stickyHeaderView == null ? null : stickyHeaderView.getTag();
                    if (HeaderInfo.class.isInstance(headerObj)) {
                        header = (HeaderInfo) stickyHeaderView.getTag();
                    }
                }
                for (Object element : dataList) {
                    final ListItem item = (ResourceItem) element;
                    final String title = item.getHeader() == null ? null : item.getHeader().label;
                    // Items without a header, or whose header label is null, are left out of the
                    // popup.
                    if (title == null) {
                        continue;
                    }
                    // We pick items that have headers.
                    SelectableItem selectableItem;
                    if ((selectableItem = tempDup.get(title)) == null) {
                        selectableItem = new SelectableItem();
                        selectableItem.title = title;
                        // order serves as the running count of items under this label, starting at
                        // 1; speed and progress hold the small and extra-small text sizes.
                        selectableItem.order = 1;
                        selectableItem.speed = textSize;
                        selectableItem.progress = subTextSize;
                        tempDup.put(title, selectableItem);
                        // Only the entry matching the currently tagged header starts selected.
                        if (header != null && title.equals(header.label)) {
                            selectableItem.setSelected(true);
                        }
                        actionMenu.addItem(selectableItem);
                    } else {
                        // For labels A, A, B in dataList, A ends with order 2 and B with order 1.
                        selectableItem.order++;
                    }
                }
                // Runs after the loop so each subtitle shows the final count, e.g. 共2张 for A
                // above.
                for (final SelectableItem omenuItem : tempDup.values()) {
                    // 子标题展示文件数量
                    omenuItem.path = "共" + omenuItem.order + getCountUnit();
                }
                // Reused on later taps until something sets it to null, as
                // AResDisplayByTimeFragment does when the grouping changes; until then the entries
                // and counts stay as built here.
                stickyPopup = actionMenu;
            }
            stickyPopup.show(v);
        }
    }

    @Override
    public void initView(View view, int xflag, Bundle savedInstanceState) {
        super.initView(view, 0, savedInstanceState);
        // Scene lists get no floating header, which leaves stickyHeaderView null.
        if (this instanceof SceneResDisplayFragment) {
            // Nothing to do.
        } else {
            final ViewGroup parent = (ViewGroup) this.recyclerView.getParent();
            // With a non-null root, inflate attaches the header layout to the list's parent and
            // returns that parent, so the lookup below searches the parent.
            final View rootView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.view_image_list_sticky_header, parent);
            final TextView tvStickyHeaderView = rootView.findViewById(R.id.id_sticky_header_tv);
            tvStickyHeaderView.setOnClickListener(this);
            this.stickyHeaderView = tvStickyHeaderView;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_extend_down);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 20dp
            // square first.
            drawable.setBounds(0, 0, DensityUtils.dpToPx(requireContext(), 20.0F),
                    DensityUtils.dpToPx(requireContext(), 20.0F));
            // 使用代码设置drawableRight
            tvStickyHeaderView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public boolean onEvent(PooledMessage msg) {
        if ("local_res_loader".equals(msg.key)) {
            if (this.getTaskId() == msg.requestId) {
                int resType = (Integer) msg.getResult(Integer.class);
                // Replies with another resource type are ignored even when the task id matches.
                if (this.getResType() != resType) {
                    // Take no notice.
                } else if (0 == msg.index) {
                    dismissLoadingDialog();
                    // 一次性传递所有数据
                    List<T> list = (List<T>) msg.getResult(List.class);
                    appendItems(list, DataCallback.create());
                    updateStickyHeader(recyclerView);
                } else if (4 == msg.index) {
                    showLoadingDialog("首次对内容进行分组较慢，请稍等片刻...");
                } else {
                    dismissLoadingDialog();
                }
            }
        } else if ("message".equals(msg.key)) {
            // 4161 redraws every row; 4177 refreshes only the ListItem carried as the message
            // argument.
            switch (msg.requestId) {
                case 4161: {
                    adapter.notifyDataSetChanged();
                    break;
                }
                case 4177: {
                    ListItem listItem = (ListItem) msg.getArgument(-1, ListItem.class);
                    adapter.refreshItem(listItem);
                    break;
                }
                default:
                    break;
            }
        }
        return false;
    }
}
