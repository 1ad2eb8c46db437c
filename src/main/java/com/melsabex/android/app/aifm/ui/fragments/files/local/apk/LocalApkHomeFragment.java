/*
 * Hosts the three installer-package displays as children and keeps one visible at a time. initView
 * always starts with the folder view (type 1), the same item that buildMenu marks selected.
 * onSortModeChanged hides the other two children by their class-name tags, then shows the one for
 * the mode: 1 is folder, 2 is time and 4 is size. Any other value changes nothing.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.apk;

import android.os.Bundle;
import android.view.View;

import com.melsabex.android.app.aifm.ui.fragments.files.local.ALocalResHomeFragment;

import app.resource.SelectableItem;

import popup.ActionPopupMenu;

import navigation.NavigationHelper;

public class LocalApkHomeFragment extends ALocalResHomeFragment {
    @Override
    public final void initView(final View root, final int flags, final Bundle savedInstanceState) {
        // The flags value is replaced by 0 before it reaches the superclass.
        super.initView(root, 0, savedInstanceState);
        NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalApkDisplayByFolderFragment.class,
                LocalApkDisplayByFolderFragment.class.getName());
    }

    @Override
    public final void onSortModeChanged(final int mode) {
        // For example, mode 2 hides size and folder and then shows time. Showing comes last, after
        // the other two are hidden, so only the chosen display remains.
        if(2 == mode) {
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalApkDisplayBySizeFragment.class.getName());
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalApkDisplayByFolderFragment.class.getName());

            NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalApkDisplayByTimeFragment.class,
                    LocalApkDisplayByTimeFragment.class.getName());
        } else if(1 == mode) {
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalApkDisplayBySizeFragment.class.getName());
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalApkDisplayByTimeFragment.class.getName());

            NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalApkDisplayByFolderFragment.class,
                    LocalApkDisplayByFolderFragment.class.getName());
        } else if(4 == mode) {
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalApkDisplayByTimeFragment.class.getName());
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalApkDisplayByFolderFragment.class.getName());

            NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalApkDisplayBySizeFragment.class,
                    LocalApkDisplayBySizeFragment.class.getName());
        }
    }

    @Override
    public final void buildMenu(ActionPopupMenu popup) {
        // Item types equal the mode numbers that onSortModeChanged handles, and only the folder
        // item starts selected.
        final SelectableItem byFolder = new SelectableItem();
        byFolder.type = 1;
        byFolder.title = "按应用分类展示";
        byFolder.setSelected(true);
        popup.addItem(byFolder);
        final SelectableItem byTime = new SelectableItem();
        byTime.type = 2;
        byTime.title = "按时间分类展示";
        popup.addItem(byTime);
        final SelectableItem bySize = new SelectableItem();
        bySize.type = 4;
        bySize.title = "按大小分类展示";
        popup.addItem(bySize);
    }
}
