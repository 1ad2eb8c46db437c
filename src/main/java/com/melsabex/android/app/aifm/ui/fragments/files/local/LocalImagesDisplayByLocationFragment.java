/*
 * Shows local images grouped by place, with a radio row that chooses one of three levels (item
 * types 1, 2 and 3) and dispatches a "local_res_loader" task for that choice. initView fills the
 * row, restores the saved choice and only then attaches this fragment as the listener. loadData
 * and every later change go through loadLocation, which sends resource type 3 and the checked id
 * under task group 769. onSaveInstanceState stores the checked id so that initView can restore it.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.views.FloatRowRadioGroup;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import app.resource.SelectableItem;

import app.task.ActionAdapter;
import app.task.TaskRequest;

public class LocalImagesDisplayByLocationFragment extends AResDisplayFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set in initView, and read by loadData, onSaveInstanceState and onCheckedChanged, so none of
     * these may run before initView.
     */
    public FloatRowRadioGroup radioGroup;

    @Override
    public final int getTaskId() {
        return 769;
    }

    @Override
    public final int getResType() {
        return 3;
    }

    @Override
    public final void loadData(DataCallback cb) {
        // The cb argument is not passed on; only the checked radio id goes into the request.
        final int id = radioGroup.getCheckedRadioButtonId();
        loadLocation(id);
    }

    public final void loadLocation(final int id) {
        final ActionAdapter actionAdapter = ActionAdapter.getInstance();

        final TaskRequest request = TaskRequest.createDefault();
        request.key = "local_res_loader";
        request.group = getTaskId();
        request.args = new Object[] { getResType(), id };
        request.cancelable = false;

        actionAdapter.dispatchTask(request);
        stickyPopup = null;
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        outState.putInt("check_id", radioGroup.getCheckedRadioButtonId());
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_images_display_by_time;
    }

    @Override
    public final void initView(final View root, final int flags, final Bundle savedInstanceState) {
        super.initView(root, 0, savedInstanceState);

        radioGroup = (FloatRowRadioGroup) root.findViewById(R.id.fragment_images_display_id_frrg);
        final SelectableItem province = new SelectableItem();
        province.type = 1;
        province.title = "省/直辖市";
        final SelectableItem city = new SelectableItem();
        city.type = 2;
        city.title = "地级市";
        final SelectableItem district = new SelectableItem();
        district.type = 3;
        district.title = "区县";
        radioGroup.setMenuItems(new SelectableItem[] { province, city, district });
        // With no saved state, or no "check_id" key in it, id 3 is checked. For example, a fresh
        // start checks 3, and a restore after the user picked 1 checks 1.
        int id = 3;
        if(null != savedInstanceState) {
            id = savedInstanceState.getInt("check_id", 3);
        }
        radioGroup.check(id);
        // The listener is attached only after check(id), so the initial check does not reach
        // onCheckedChanged and does not dispatch a second load.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Events from any other group are ignored.
        if(radioGroup == group) {
            loadLocation(checkedId);
        }
    }
}
