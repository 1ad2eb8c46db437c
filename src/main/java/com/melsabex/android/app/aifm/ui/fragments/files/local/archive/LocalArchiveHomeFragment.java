/*
 * Swaps among three archive displays inside this fragment's child fragment manager. It opens on
 * the folder display. onSortModeChanged then handles modes 1, 2 and 4 by hiding the two displays
 * not chosen and showing the chosen one, each found by its class-name tag; other modes do nothing.
 * buildMenu lists the three modes with folder preselected, which matches the start view.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.archive;

import android.os.Bundle;
import android.view.View;

import com.melsabex.android.app.aifm.ui.fragments.files.local.ALocalResHomeFragment;

import app.resource.SelectableItem;

import popup.ActionPopupMenu;

import navigation.NavigationHelper;

public class LocalArchiveHomeFragment extends ALocalResHomeFragment {
    @Override
    public final void initView(final View root, final int flags, final Bundle savedInstanceState) {
        // The superclass is set up before any child is shown, and flags is passed as 0.
        super.initView(root, 0, savedInstanceState);

        NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalArchiveDisplayByFolderFragment.class,
                LocalArchiveDisplayByFolderFragment.class.getName());
    }

    @Override
    public final void onSortModeChanged(final int mode) {
        // For example, mode 4 right after start hides time and folder, then shows size, which
        // leaves one display visible.
        if(2 == mode) {
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalArchiveDisplayBySizeFragment.class.getName());
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalArchiveDisplayByFolderFragment.class.getName());

            NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalArchiveDisplayByTimeFragment.class,
                    LocalArchiveDisplayByTimeFragment.class.getName());
        } else if(1 == mode) {
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalArchiveDisplayBySizeFragment.class.getName());
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalArchiveDisplayByTimeFragment.class.getName());

            NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalArchiveDisplayByFolderFragment.class,
                    LocalArchiveDisplayByFolderFragment.class.getName());
        } else if(4 == mode) {
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalArchiveDisplayByTimeFragment.class.getName());
            NavigationHelper.hideFragment(getChildFragmentManager(), LocalArchiveDisplayByFolderFragment.class.getName());

            NavigationHelper.showFragment(getActivity().getApplicationContext(), getChildFragmentManager(), LocalArchiveDisplayBySizeFragment.class,
                    LocalArchiveDisplayBySizeFragment.class.getName());
        }
    }

    @Override
    public final void buildMenu(ActionPopupMenu popup) {
        // Item types 1, 2 and 4 are the same numbers that onSortModeChanged switches on, and only
        // the folder item starts selected.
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
