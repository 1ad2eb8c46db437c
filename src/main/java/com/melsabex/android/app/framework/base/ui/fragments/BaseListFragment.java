/*
 * Base list screen that shows a data list in a TRecyclerView through a SectionAdapter, with a
 * status view standing in for the list when it is empty. initData builds the status view, creates
 * the list with createDataList and builds the adapter over that same list. initView then wires the
 * recycler view and places the status view beside it. Once the view exists, onViewCreated asks the
 * subclass to loadData, and results come back through appendItems. Every mutator edits dataList
 * first and then sends the matching adapter notification, switching the status view to status 2
 * when the list ends up empty.
 */
package com.melsabex.android.app.framework.base.ui.fragments;

import app.resource.ResourceItem;
import app.status.StatusHolder;
import cache.ResourceHelper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melsabex.android.app.aifm.R;
import com.melsabex.assistant.dadapter.common.BaseStatusHolder;
import com.melsabex.assistant.dadapter.common.ItemEventListener;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;

import decoration.DividerDecoration;
import decoration.SectionAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseListFragment<VI extends ListItem>
		extends BaseFragment implements ItemEventListener {

	/**
	 * the status view.
	 * */
	public StatusHolder statusView;

	public TRecyclerView recyclerView;

	public SectionAdapter adapter;

	/** the instance of data list */
	public List dataList;

	public final void clearWithSearchHint() {
		// Captured before clearing, so the adapter is only notified when rows were actually
		// removed.
		boolean needNotify = !dataList.isEmpty();

		dataList.clear();

		String tips = "请输入你要搜索的文件关键字~";
		if (!TextUtils.isEmpty(tips)) {
			statusView.noDataText = tips;
			statusView.showStatus(statusView.status);
		}

		//back to status of nothing
		int currentMode = statusView.status;
		// Status 2 is the mode every mutator here switches to when dataList becomes empty; the
		// check skips a redundant showStatus call.
		if (2 != currentMode) {
			statusView.status = 2;
			statusView.showStatus(2);
		}

		if(needNotify){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Subclasses may return another List type; the adapter is built over whichever list this
	 * returns.
	 */
	public List createDataList() {
		return new LinkedList();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_list_common;
	}


	public boolean onItemLongClick(View itemView, ListItem listItem, int itemPosition) {
		return false;
	}

	public boolean onItemClick(View itemView, ListItem listItem, int position) {
		return false;
	}

	@Override
	public void initData(Bundle initData) {
		Context context = requireContext();
		StatusHolder holder = new StatusHolder();
		holder.loadingText = context.getString(R.string.ev_load_text);
		holder.noDataText = context.getString(R.string.ev_load_text_no_data);
		holder.failText = "获取数据失败，点击重试~";

		holder.rootView = new LinearLayout(context);
		holder.rootView.setId(R.id.id_dev_root_view);
		holder.rootView.setOrientation(LinearLayout.VERTICAL);
		holder.rootView.setGravity(Gravity.CENTER);
		holder.imageView = new ImageView(context);
		holder.imageView.setId(R.id.id_dev_image_view);
		holder.rootView.addView(holder.imageView);
		holder.textView = new TextView(context);
		holder.textView.setId(R.id.id_dev_text_view);
		holder.textView.setGravity(Gravity.CENTER);
		holder.textView.setTextColor(context.getResources().getColor(R.color.gc_light_black));
		holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(R.dimen.main_text_size_small));
		holder.rootView.addView(holder.textView);

		// The status root view doubles as the empty view and forwards its clicks to the holder.
		View rootView = holder.rootView;
		holder.emptyView = rootView;
		if (rootView != null) {
			rootView.setOnClickListener(holder);
		}
		if (1 != holder.status) {
			holder.status = 1;
			holder.showStatus(1);
		}
		statusView = holder;

		dataList = createDataList();

		// The SectionAdapter holds dataList itself, so edits made through appendItems, addItem and
		// the remove methods show up once the adapter is notified.
		SparseArray array = createViewTypes();
		SectionAdapter sectionAdapter = new SectionAdapter
				(requireContext(), BaseListFragment.this,
						dataList, array, new ResourceHelper(BaseListFragment.this));
		sectionAdapter.itemManager.itemClickListener = BaseListFragment.this;
		adapter = sectionAdapter;

	}


	@Override
	public void initView(View view, int type, Bundle snapshotData) {
		// Only type 0 wires the list; other types are left untouched.
		if(0 == type){
			recyclerView = (TRecyclerView) view.findViewById(R.id.id_fragment_base_rv);
			recyclerView.setFastScrollEnabled(false);
			recyclerView.setHasFixedSize(true);
			LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(layoutManager);


			/* should add before setAdapter*/
			recyclerView.addItemDecoration(new DividerDecoration());

			setupRecyclerView(recyclerView);

			adapter.attachTo(recyclerView);

			if (1 != statusView.status) {
				statusView.status = 1;
				statusView.showStatus(1);
			}

			// put the status view beside the list and use it as the empty view
			BaseStatusHolder holder = statusView;
			// The status view is moved out of any old parent into the recycler view's parent with
			// the same layout params, starting GONE, so the list can switch between itself and
			// this empty view.
			ViewParent parent = recyclerView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) parent;
				View emptyView = holder.emptyView;
				if (emptyView != null) {
					ViewParent emptyParent = emptyView.getParent();
					if (emptyParent != null && emptyParent instanceof ViewGroup) {
						((ViewGroup) emptyParent).removeView(holder.emptyView);
					}
					holder.emptyView.setVisibility(View.GONE);
					group.addView(holder.emptyView, recyclerView.getLayoutParams());
					recyclerView.setEmptyView(holder.emptyView);
				}
			}
		}
	}

	public void setupRecyclerView(TRecyclerView recyclerView) {

	}

	public abstract void loadData(DataCallback dataCallback);

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// initView assigns this again when the view is rebuilt.
		recyclerView = null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A fresh DataCallback is made for each created view. loadData is expected to pass it back
		// to appendItems, whose position field chooses between replacing and inserting.
		DataCallback dataCallback = DataCallback.create();

		loadData(dataCallback);
	}

	/**
	 * The caller should indicate the view type in the list to avoid the
	 * confusion if has different views in the list.
	 *
	 * @return an array contains item id, layout id and item view holder type.
	 * */
	public abstract SparseArray createViewTypes();

	/**
	 * Append the itemData into the current list.
	 *
	 * @param itemData the data will be added to the list, may be list one or
	 *                 tripple.
	 * @param dataCallback a callback relates to this load action, see
	 *                        {@link DataCallback} for more details
	 * */
	public final void appendItems(List itemData, DataCallback dataCallback) {
		int dataCount = 0;
		if(itemData != null){
			dataCount = itemData.size();
		}
		// Position -1 replaces the whole list; any other value inserts at that index, or appends
		// when the index is past the end.
		int originalCount = dataList.size();
		int position = dataCallback.position;

		if(-1 == position){
			//clear first
			dataList.clear();
			// An empty replacement switches to status 2 and still triggers the full refresh below.
			if(0 == dataCount){
				if (2 != statusView.status) {
					statusView.status = 2;
					statusView.showStatus(2);
				}
			} else {
				dataList.addAll(itemData);
			}

			adapter.notifyDataSetChanged();
		} else {
			if(dataCount <= 0){
				return;
			}

			// For example, with 10 rows, position 3 inserts the new rows at 3 and notifies that
			// range, while position 20 appends them at 10 instead.
			if(originalCount > position){
				dataList.addAll(position, itemData);
				position = dataCallback.position;
			} else{
				dataList.addAll(itemData);
				position = originalCount;
			}

			// With no previous rows, a full refresh is sent instead of a range insert.
			if(0 == originalCount){
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyItemRangeInserted(position, dataCount);
			}
		}
	}


	public final void removeItem(ResourceItem vi) {
		if(vi != null){
			// indexOf matches by equals, and only the first match is removed.
			int index = dataList.indexOf(vi);
			if(-1 != index){
				dataList.remove(index);

				// Emptying the list uses a full refresh and status 2 rather than a single removal
				// notice.
				if(dataList.isEmpty()){
					int currentMode = statusView.status;
					if (2 != currentMode) {
						statusView.status = 2;
						statusView.showStatus(2);
					}

					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyItemRemoved(index);
				}
			}
		}
	}

	public final void addItem(ListItem vi, int position) {
		if(vi != null){
			int count = dataList.size();
			if(count == 0){
				dataList.add(vi);
				adapter.notifyDataSetChanged();
			} else {
				// A position past the end is clamped so the item is appended, e.g. with 4 rows,
				// position 9 inserts at 4.
				if(count <= position){
					position = count;
				}
				dataList.add(position, vi);
				adapter.notifyItemRangeInserted(position, 1);
			}
		}
	}

	public final void removeItemRange(int firstItemPosition) {
		int count = dataList.size();
		if(firstItemPosition >= count){
			return;
		}

		// end is one past firstItemPosition and capped at the size, so the loop removes only the
		// item at firstItemPosition. For example, with 5 rows, position 2 removes index 2 and
		// notifies a range of 1.
		int end = firstItemPosition + 1;
		end = Math.min(end, count);

		for (int i = end - 1; i >= firstItemPosition; i--) {
			this.dataList.remove(i);

		}

		if(dataList.size() == 0){
			int currentMode = statusView.status;
			if (2 != currentMode) {
				statusView.status = 2;
				statusView.showStatus(2);
			}

			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyItemRangeRemoved(firstItemPosition, end - firstItemPosition);
		}
	}
}
