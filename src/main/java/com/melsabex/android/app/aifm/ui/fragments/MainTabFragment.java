/*
 * Builds the main screen: a view pager of three pages (find, explorer, mine) kept in step with a
 * tab bar of icon-and-title tabs. Selecting a tab moves the pager there and records the index in
 * defaultIndex. defaultIndex starts from the defIndex argument, is overridden by saved state, and
 * is saved again in onSaveInstanceState.
 */
package com.melsabex.android.app.aifm.ui.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.fragments.mine.MineFragment;
import com.melsabex.android.app.aifm.ui.views.ViewPagerExt;
import com.melsabex.android.app.framework.base.ui.fragments.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import app.ui.callbacks.TabPageChangeListener;

import app.fragment.FragmentPagerAdapter;
import app.fragment.PageEntry;

import app.core.BaseApplication;

public class MainTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    /**
     * Icons pair with tabTitles by position, so arr_main_tabs must not have more entries than this
     * array.
     */
    public final int[] tabIcons = {R.drawable.selector_main_tab_find, R.drawable.selector_main_tab_home, R.drawable.selector_main_tab_mine};
    public final String[] tabTitles;
    public ViewPagerExt viewPager;
    public TabLayout tabLayout;
    public FragmentPagerAdapter pagerAdapter;
    /**
     * Index 1 is the explorer page when no argument or saved state gives another.
     */
    public int defaultIndex = 1;

    public TabPageChangeListener pageChangeListener;

    public MainTabFragment() {
        super();
        // Titles are read from application resources in the constructor, before any context is
        // attached to the fragment.
        tabTitles = ((App) BaseApplication.instance).getResources().getStringArray(R.array.arr_main_tabs);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_main_tab;
    }

    @Override
    public final void initData(final Bundle savedInstanceState) {
        defaultIndex = null != getArguments() ? getArguments().getInt("defIndex", 1) : 1;
    }

    @Override
    public final void initView(View rootView, int flag, Bundle savedInstanceState) {
        // A saved tab index overrides the one from the
        // arguments.
        if (null != savedInstanceState) {
            defaultIndex = savedInstanceState.getInt("defIndex", defaultIndex);
        }
        viewPager = rootView.findViewById(R.id.id_main_tab_vp);

        pagerAdapter = new FragmentPagerAdapter(requireContext(), getChildFragmentManager());
        PageEntry findPage = new PageEntry();
        findPage.fragmentClass = FindFragment.class;
        pagerAdapter.addPage(findPage);
        PageEntry explorerPage = new PageEntry();
        explorerPage.fragmentClass = ExplorerFragment.class;
        pagerAdapter.addPage(explorerPage);
        PageEntry minePage = new PageEntry();
        minePage.fragmentClass = MineFragment.class;
        pagerAdapter.addPage(minePage);
        viewPager.setAdapter(pagerAdapter);

        // The listener object survives view re-creation and is added to each new ViewPagerExt.
        if (null == pageChangeListener) {
            pageChangeListener = new TabPageChangeListener(this, 0);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabLayout = rootView.findViewById(R.id.id_main_tab_ti);
        // A zero indicator height hides the selection bar; the tab views' selector colors and
        // icons mark the chosen tab instead.
        tabLayout.setSelectedTabIndicatorHeight(0);
        for (int i = 0, nSize = tabTitles.length; i < nSize; ++i) {
            Drawable drawable = getResources().getDrawable(tabIcons[i]);

            TabLayout.Tab tab = tabLayout.newTab();
            String title = tabTitles[i];
            View centralView = ((LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_indicator_common, null, false);
            TextView textView = centralView.findViewById(R.id.title);
            ImageView imgView = centralView.findViewById(R.id.icon);
            textView.setText(title);
            // If the color selector cannot be parsed, the title keeps its default text color.
            try {
                XmlResourceParser xpp = getResources().getXml(R.color.selector_color_lightblack_main);
                ColorStateList csl = ColorStateList.createFromXml(getResources(), xpp);
                textView.setTextColor(csl);
            } catch (Exception e) {
            }
            if (null != drawable) {
                imgView.setImageDrawable(drawable);
                imgView.setVisibility(View.VISIBLE);
            }

            tab.setCustomView(centralView);

            // The first tab added is selected at once. This happens before this fragment is
            // attached as a listener, so it triggers no onTabSelected.
            tabLayout.addTab(tab, tabLayout.getTabCount() == 0);
        }
        tabLayout.addOnTabSelectedListener(this);

        // This runs after the listener is attached, so choosing a different tab reaches
        // onTabSelected and pages the pager. The next line sets the pager directly in case the tab
        // was already selected, as with index 0.
        tabLayout.selectTab(tabLayout.getTabAt(defaultIndex), true);
        viewPager.setCurrentItem(defaultIndex);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
        outState.putInt("defIndex", defaultIndex);
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        if (null != viewPager) {
            // Pages with smooth scrolling.
            viewPager.setCurrentItem(position, true);
        }
        // Remembered so that onSaveInstanceState saves the last tab chosen.
        defaultIndex = position;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }
}
