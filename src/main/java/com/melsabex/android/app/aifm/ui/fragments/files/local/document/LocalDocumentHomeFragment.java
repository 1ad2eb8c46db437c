/*
 * Swaps three document list pages in one child fragment manager so that one is shown at a time.
 * initView starts on the res type 1 page. For mode 1, 2 or 4, onSortModeChanged hides the two
 * pages whose res types differ and shows the matching one. buildMenu lists these three values as
 * item types and marks 1 selected, in step with the page shown first. Class names serve as the
 * names for both showing and hiding, so the two must stay equal.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local.document;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melsabex.android.app.aifm.ui.fragments.files.local.ALocalResHomeFragment;

import popup.ActionPopupMenu;

import navigation.NavigationHelper;

import app.resource.SelectableItem;

public class LocalDocumentHomeFragment extends ALocalResHomeFragment {
    @Override
    public final void initView(View view, int flags, Bundle bundle) {
        super.initView(view, 0, bundle);
        Context applicationContext = requireContext().getApplicationContext();
        Class<LocalDocumentDisplayByFolderFragment> cls = LocalDocumentDisplayByFolderFragment.class;
        // The other two pages are not shown until onSortModeChanged receives mode 2 or 4.
        NavigationHelper.showFragment(applicationContext, getChildFragmentManager(), cls, cls.getName());
    }

    @Override
    public final void onSortModeChanged(int sortMode) {
        // Each branch hides before it shows; for mode 2 the time page is the one left visible.
        if (2 == sortMode) {
            Class<LocalDocumentDisplayBySizeFragment> cls = LocalDocumentDisplayBySizeFragment.class;
            NavigationHelper.hideFragment(getChildFragmentManager(), cls.getName());
            Class<LocalDocumentDisplayByFolderFragment> cls2 = LocalDocumentDisplayByFolderFragment.class;
            NavigationHelper.hideFragment(getChildFragmentManager(), cls2.getName());
            Context applicationContext = requireContext().getApplicationContext();
            Class<LocalDocumentDisplayByTimeFragment> cls3 = LocalDocumentDisplayByTimeFragment.class;
            NavigationHelper.showFragment(applicationContext, getChildFragmentManager(), cls3, cls3.getName());
        } else if (1 == sortMode) {
            Class<LocalDocumentDisplayBySizeFragment> cls4 = LocalDocumentDisplayBySizeFragment.class;
            NavigationHelper.hideFragment(getChildFragmentManager(), cls4.getName());
            Class<LocalDocumentDisplayByTimeFragment> cls5 = LocalDocumentDisplayByTimeFragment.class;
            NavigationHelper.hideFragment(getChildFragmentManager(), cls5.getName());
            Context applicationContext2 = requireContext().getApplicationContext();
            Class<LocalDocumentDisplayByFolderFragment> cls6 = LocalDocumentDisplayByFolderFragment.class;
            NavigationHelper.showFragment(applicationContext2, getChildFragmentManager(), cls6, cls6.getName());
        } else if (4 == sortMode) {
            Class<LocalDocumentDisplayByTimeFragment> cls7 = LocalDocumentDisplayByTimeFragment.class;
            NavigationHelper.hideFragment(getChildFragmentManager(), cls7.getName());
            Class<LocalDocumentDisplayByFolderFragment> cls8 = LocalDocumentDisplayByFolderFragment.class;
            NavigationHelper.hideFragment(getChildFragmentManager(), cls8.getName());
            Context applicationContext3 = requireContext().getApplicationContext();
            Class<LocalDocumentDisplayBySizeFragment> cls9 = LocalDocumentDisplayBySizeFragment.class;
            NavigationHelper.showFragment(applicationContext3, getChildFragmentManager(), cls9, cls9.getName());
        }
    }

    @Override
    public final void buildMenu(ActionPopupMenu actionPopupMenu) {
        SelectableItem selectableItem = new SelectableItem();
        selectableItem.type = 1;
        selectableItem.title = "按应用分类展示";
        // Preselected because initView opens on the type 1 page; types 2 and 4 line up with the
        // other branches of onSortModeChanged.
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
