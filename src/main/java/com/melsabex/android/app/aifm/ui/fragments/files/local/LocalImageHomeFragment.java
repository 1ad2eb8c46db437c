/*
 * Image home screen that hosts one of three image lists as a child fragment. It starts with the
 * folder list and switches lists in onSortModeChanged. The menu entries built here carry types 1
 * to 3, matching those modes.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

import android.os.Bundle;
import android.view.View;

import app.resource.SelectableItem;

import popup.ActionPopupMenu;

import navigation.NavigationHelper;

public class LocalImageHomeFragment extends ALocalResHomeFragment {

    @Override
    public final void initView(View view, int xflag, Bundle savedInstanceState) {
        super.initView(view, 0, savedInstanceState);
        // The folder list is shown first, matching menu entry 1, which buildMenu marks selected.
        NavigationHelper.showFragment(requireContext().getApplicationContext(), getChildFragmentManager(),
                LocalImageDisplayByFolderFragment.class, LocalImageDisplayByFolderFragment.class.getName());
    }

    @Override
    public final void onSortModeChanged(int modeIn) {
        // Each branch hides the other two lists by their class-name tags and shows the chosen one
        // under its own class name: 1 is folder, 3 is location, and any other value, including 2,
        // is time.
        if (modeIn == 1) {
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalImagesDisplayByLocationFragment.class.getName());
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalImagesDisplayByTimeFragment.class.getName());
            NavigationHelper.showFragment(requireContext().getApplicationContext(), getChildFragmentManager(),
                    LocalImageDisplayByFolderFragment.class, LocalImageDisplayByFolderFragment.class.getName());
        } else if (modeIn == 3) {
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalImageDisplayByFolderFragment.class.getName());
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalImagesDisplayByTimeFragment.class.getName());
            NavigationHelper.showFragment(requireContext().getApplicationContext(), getChildFragmentManager(),
                    LocalImagesDisplayByLocationFragment.class, LocalImagesDisplayByLocationFragment.class.getName());
        } else {
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalImagesDisplayByLocationFragment.class.getName());
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalImageDisplayByFolderFragment.class.getName());
            NavigationHelper.showFragment(requireContext().getApplicationContext(), getChildFragmentManager(),
                    LocalImagesDisplayByTimeFragment.class, LocalImagesDisplayByTimeFragment.class.getName());
        }
    }

    @Override
    public final void buildMenu(ActionPopupMenu menu) {
        // Types follow the mode numbers onSortModeChanged expects; only the first entry starts
        // selected, matching sortMode 1 set when the parent builds the menu.
        SelectableItem selectableItem = new SelectableItem();
        selectableItem.type = 1;
        selectableItem.title = "按应用分类展示";
        selectableItem.setSelected(true);
        menu.addItem(selectableItem);

        selectableItem = new SelectableItem();
        selectableItem.type = 2;
        selectableItem.title = "按时间分类展示";
        menu.addItem(selectableItem);

        selectableItem = new SelectableItem();
        selectableItem.type = 3;
        selectableItem.title = "按拍摄地点展示";
        menu.addItem(selectableItem);
    }
}
