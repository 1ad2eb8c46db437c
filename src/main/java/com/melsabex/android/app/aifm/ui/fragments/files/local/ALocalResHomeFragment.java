/*
 * Base screen for a local resource home page. It reads a title and source directory from its
 * arguments, shows the title with a back button and a right-hand menu button. On the first menu
 * tap it builds an ActionPopupMenu through the subclass's buildMenu and caches it for later taps.
 * Subclasses supply the menu entries and react to sort modes in onSortModeChanged.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.local;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.ui.fragments.BaseFragment;

import popup.ActionPopupMenu;

import cache.ImageLoader;

import navigation.NavigationHelper;

public abstract class ALocalResHomeFragment extends BaseFragment implements View.OnClickListener {
    public ActionPopupMenu menuPopup;
    public int sortMode;
    public String title = "";
    /**
     * Stays null when the fragment has no arguments; with arguments but no k_s_dir entry it
     * becomes an empty string.
     */
    public String sourceDirectory = null;
    public TextView rightMenuView;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_local_res_home;
    }

    @Override
    public final boolean hasActiveChildFragment() {
        // Always navigates back itself and returns true, so the caller treats the back press as
        // handled.
        NavigationHelper.back();
        return true;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("k_t", "");
            sourceDirectory = bundle.getString("k_s_dir", "");
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (R.id.id_fragment_local_res_home_back == id) {
            NavigationHelper.back();
        } else if (R.id.id_fragment_local_res_home_right_menu == id) {
            if (menuPopup == null) {
                ActionPopupMenu actionMenu = new ActionPopupMenu(requireContext());
                buildMenu(actionMenu);
                // Set to mode 1 only when the menu is first built; later taps reuse the cached
                // popup and leave the mode as it is.
                this.sortMode = 1;
                actionMenu.listener = new ImageLoader(this);
                this.menuPopup = actionMenu;
            }
            menuPopup.show(v);
        }
    }

    public abstract void buildMenu(ActionPopupMenu actionMenu);

    public abstract void onSortModeChanged(int modeIn);

    @Override
    public void initView(View view, int xflag, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.id_fragment_local_res_home_title)).setText(title);
        rightMenuView = view.findViewById(R.id.id_fragment_local_res_home_right_menu);
        view.findViewById(R.id.id_fragment_local_res_home_back).setOnClickListener(this);
        rightMenuView.setOnClickListener(this);
    }
}
