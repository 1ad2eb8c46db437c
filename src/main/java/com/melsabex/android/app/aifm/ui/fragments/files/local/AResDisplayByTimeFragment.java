/*
 * Adds a year/month/day switch to the resource list: a FloatRowRadioGroup offers three choices,
 * and the checked one decides the date pattern sent with the loader task for resource type 2. The
 * first load (loadData) and every later switch both go through loadByDateFormat. The checked
 * choice is saved in onSaveInstanceState and restored in initView, with day as the default.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.views.FloatRowRadioGroup;

import app.resource.ResourceItem;
import app.resource.SelectableItem;

import app.task.ActionAdapter;
import app.task.TaskRequest;

/**
 * 本地目录(资源)按时间分类展示的基本类，管理界面中时间的展示方式。
 */
public abstract class AResDisplayByTimeFragment<T extends ResourceItem> extends AResDisplayFragment<T>
        implements RadioGroup.OnCheckedChangeListener {

    public FloatRowRadioGroup timeRadioGroup;

    @Override
    public final void loadData(DataCallback callback) {
        // Loading is driven by the checked radio id alone; results come back through
        // AResDisplayFragment.onEvent.
        int checkId = timeRadioGroup.getCheckedRadioButtonId();
        loadByDateFormat(checkId);
    }

    @Override
    public final int getResType() {
        return 2;
    }

    /**
     * Ids 1, 2 and 3 send the patterns yyyy, yyyy-MM and yyyy-MM-dd; any other id dispatches
     * nothing. The leading 2 in args equals getResType(), which onEvent checks before accepting
     * the reply. For example, a checked id of 2 groups items by month.
     */
    public final void loadByDateFormat(int checkId) {
        // checkId 为菜单项的类型：1 年，2 月，3 日
        if (1 == checkId) {
            ActionAdapter actionAdapter = ActionAdapter.getInstance();
            TaskRequest request = TaskRequest.createDefault();
            request.key = "local_res_loader";
            request.group = this.getTaskId();
            request.args = new Object[]{2, "yyyy"};
            request.cancelable = false;
            actionAdapter.dispatchTask(request);
        } else if (2 == checkId) {
            ActionAdapter actionAdapter = ActionAdapter.getInstance();
            TaskRequest request = TaskRequest.createDefault();
            request.key = "local_res_loader";
            request.group = this.getTaskId();
            request.args = new Object[]{2, "yyyy-MM"};
            request.cancelable = false;
            actionAdapter.dispatchTask(request);
        } else if (3 == checkId) {
            ActionAdapter actionAdapter = ActionAdapter.getInstance();
            TaskRequest request = TaskRequest.createDefault();
            request.key = "local_res_loader";
            request.group = this.getTaskId();
            request.args = new Object[]{2, "yyyy-MM-dd"};
            request.cancelable = false;
            actionAdapter.dispatchTask(request);
        }
        // Clears the cached header popup so the next tap on the sticky header rebuilds its entries
        // from the regrouped list.
        stickyPopup = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (timeRadioGroup != null) {
            int checkId = timeRadioGroup.getCheckedRadioButtonId();
            outState.putInt("check_id", checkId);
        }
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_images_display_by_time;
    }

    @Override
    public final void initView(View view, int xflag, Bundle savedInstanceState) {
        super.initView(view, 0, savedInstanceState);
        timeRadioGroup = view.findViewById(R.id.fragment_images_display_id_frrg);
        SelectableItem[] menuItems = new SelectableItem[3];
        SelectableItem yearItem = new SelectableItem();
        yearItem.type = 1;
        yearItem.title = "年";
        menuItems[0] = yearItem;
        SelectableItem monthItem = new SelectableItem();
        monthItem.type = 2;
        monthItem.title = "月";
        menuItems[1] = monthItem;
        SelectableItem dayItem = new SelectableItem();
        dayItem.type = 3;
        dayItem.title = "日";
        menuItems[2] = dayItem;
        timeRadioGroup.setMenuItems(menuItems);
        // Day grouping (3) is the default when nothing was saved.
        int defId = 3;
        if (savedInstanceState != null) {
            defId = savedInstanceState.getInt("check_id", defId);
        }
        // Checked before the listener is attached, so restoring the choice cannot reach
        // onCheckedChanged; the initial load comes from loadData.
        timeRadioGroup.check(defId);
        timeRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignores changes from any other group that shares this listener.
        if (this.timeRadioGroup == group) {
            loadByDateFormat(checkedId);
        }
    }
}
