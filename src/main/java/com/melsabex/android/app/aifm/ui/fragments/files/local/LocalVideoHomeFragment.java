/*
 * Hosts the three video displays as child fragments and swaps between them when the sort mode
 * changes. initView shows the time view when sourceDirectory is non-empty, and the folder view
 * otherwise. onSortModeChanged maps mode 1 to folder, 2 to time and 4 to size; it hides the other
 * two before showing the chosen one, and ignores any other value. buildMenu offers the same three
 * modes as menu items whose type equals the mode number.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.resource.SelectableItem;

import popup.ActionPopupMenu;

import navigation.NavigationHelper;

public class LocalVideoHomeFragment extends ALocalResHomeFragment {

    @Override
    public final void initView(final View root, final int flags, final Bundle savedInstanceState) {
        super.initView(root, 0, savedInstanceState);

        // sourceDirectory comes from the superclass, and both null and empty pick the folder view.
        if(!TextUtils.isEmpty(sourceDirectory)) {
            NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalVideoDisplayByTimeFragment.class,
                    LocalVideoDisplayByTimeFragment.class.getName());
        } else {
            NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalVideoDisplayByFolderFragment.class,
                    LocalVideoDisplayByFolderFragment.class.getName());
        }
    }

    @Override
    public final void onSortModeChanged(final int mode) {
        // Each branch first hides the other two children by tag, so only one display stays
        // visible. Each tag is the class name, the same one showFragment is given.
        if(2 == mode) {
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalVideoDisplayBySizeFragment.class.getName());
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalVideoDisplayByFolderFragment.class.getName());

            NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalVideoDisplayByTimeFragment.class,
                    LocalVideoDisplayByTimeFragment.class.getName());
        } else if(1 == mode) {
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalVideoDisplayBySizeFragment.class.getName());
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalVideoDisplayByTimeFragment.class.getName());

            NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalVideoDisplayByFolderFragment.class,
                    LocalVideoDisplayByFolderFragment.class.getName());
        } else if(4 == mode) {
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalVideoDisplayByTimeFragment.class.getName());
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalVideoDisplayByFolderFragment.class.getName());

            NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalVideoDisplayBySizeFragment.class,
                    LocalVideoDisplayBySizeFragment.class.getName());
        }
    }

    /**
     * Item types 1, 2 and 4 are the modes onSortModeChanged handles. Folder starts selected, which
     * matches the start view only when sourceDirectory is empty.
     */
    @Override
    public final void buildMenu(ActionPopupMenu popup) {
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
