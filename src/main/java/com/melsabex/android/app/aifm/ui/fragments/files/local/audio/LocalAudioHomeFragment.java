/*
 * Hosts the three audio list pages as child fragments and keeps just one of them visible. initView
 * shows the res type 1 page at start. onSortModeChanged hides the other two pages before showing
 * the page whose res type equals the mode, so modes 1, 2 and 4 double as res types. buildMenu
 * offers the same three values as item types, with 1 preselected to match the first page. Pages
 * are shown and hidden by their class name, so both calls must use the same name.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.audio;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melsabex.android.app.aifm.ui.fragments.files.local.ALocalResHomeFragment;

import popup.ActionPopupMenu;

import navigation.NavigationHelper;

import app.resource.SelectableItem;

public class LocalAudioHomeFragment extends ALocalResHomeFragment {
    @Override
    public final void initView(View view, int flags, Bundle bundle) {
        super.initView(view, 0, bundle);
        Context applicationContext = requireContext().getApplicationContext();
        Class<LocalAudioDisplayByFolderFragment> cls = LocalAudioDisplayByFolderFragment.class;
        // Only the folder page is shown here; the time and size pages first appear when their sort
        // mode arrives.
        NavigationHelper.showFragment(applicationContext, getChildFragmentManager(), cls, cls.getName());
    }

    @Override
    public final void onSortModeChanged(int sortMode) {
        // Mode 2 hides both other pages first, so the time page is the only visible one after it
        // is shown.
        if (2 == sortMode) {
            Class<LocalAudioDisplayBySizeFragment> cls = LocalAudioDisplayBySizeFragment.class;
            NavigationHelper.hideFragment(getChildFragmentManager(), cls.getName());
            Class<LocalAudioDisplayByFolderFragment> cls2 = LocalAudioDisplayByFolderFragment.class;
            NavigationHelper.hideFragment(getChildFragmentManager(), cls2.getName());
            Context applicationContext = requireContext().getApplicationContext();
            Class<LocalAudioDisplayByTimeFragment> cls3 = LocalAudioDisplayByTimeFragment.class;
            NavigationHelper.showFragment(applicationContext, getChildFragmentManager(), cls3, cls3.getName());
        } else if (1 == sortMode) {
            Class<LocalAudioDisplayBySizeFragment> cls4 = LocalAudioDisplayBySizeFragment.class;
            NavigationHelper.hideFragment(getChildFragmentManager(), cls4.getName());
            Class<LocalAudioDisplayByTimeFragment> cls5 = LocalAudioDisplayByTimeFragment.class;
            NavigationHelper.hideFragment(getChildFragmentManager(), cls5.getName());
            Context applicationContext2 = requireContext().getApplicationContext();
            Class<LocalAudioDisplayByFolderFragment> cls6 = LocalAudioDisplayByFolderFragment.class;
            NavigationHelper.showFragment(applicationContext2, getChildFragmentManager(), cls6, cls6.getName());
        } else if (4 == sortMode) {
            Class<LocalAudioDisplayByTimeFragment> cls7 = LocalAudioDisplayByTimeFragment.class;
            NavigationHelper.hideFragment(getChildFragmentManager(), cls7.getName());
            Class<LocalAudioDisplayByFolderFragment> cls8 = LocalAudioDisplayByFolderFragment.class;
            NavigationHelper.hideFragment(getChildFragmentManager(), cls8.getName());
            Context applicationContext3 = requireContext().getApplicationContext();
            Class<LocalAudioDisplayBySizeFragment> cls9 = LocalAudioDisplayBySizeFragment.class;
            NavigationHelper.showFragment(applicationContext3, getChildFragmentManager(), cls9, cls9.getName());
        }
    }

    @Override
    public final void buildMenu(ActionPopupMenu actionPopupMenu) {
        SelectableItem selectableItem = new SelectableItem();
        selectableItem.type = 1;
        selectableItem.title = "按应用分类展示";
        // Item 1 starts selected because initView opens on the matching page; items 2 and 4 match
        // the other two branches of onSortModeChanged.
        selectableItem.setSelected(true);
        actionPopupMenu.addItem(selectableItem);
        SelectableItem selectableItem2 = new SelectableItem();
        selectableItem2.type = 2;
        selectableItem2.title = "按时间分类展示";
        actionPopupMenu.addItem(selectableItem2);
        SelectableItem selectableItem3 = new SelectableItem();
        selectableItem3.type = 4;
        selectableItem3.title = "按大小分类展示";
        actionPopupMenu.addItem(selectableItem3);
    }
}
