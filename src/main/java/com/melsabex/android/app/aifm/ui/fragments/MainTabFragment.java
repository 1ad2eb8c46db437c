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

import o7.TabBadge;
import o7.TabEntry;
import o7.TabSelectionListener;

import r6.FragmentPagesAdapter;
import r6.PageEntry;

import app.core.BaseApplication;

public class MainTabFragment extends BaseFragment implements TabSelectionListener {
    public final int[] tabIcons = {R.drawable.selector_main_tab_find, R.drawable.selector_main_tab_home, R.drawable.selector_main_tab_mine};
    public final String[] tabTitles;
    public ViewPagerExt viewPager;
    public TabLayout tabLayout;
    public FragmentPagesAdapter pagerAdapter;
    public int defaultIndex = 1;

    public TabPageChangeListener pageChangeListener;

    public MainTabFragment() {
        super();
        tabTitles = ((App) BaseApplication.instance).getResources().getStringArray(R.array.arr_main_tabs);
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_main_tab;
    }

    @Override
    public final void initData(final Bundle savedInstanceState) {
        defaultIndex = null != g ? g.getInt("defIndex", 1) : 1;
    }

    @Override
    public final void initView(View rootView, int flag, Bundle savedInstanceState) {
        // Throws when savedInstanceState is null. A saved tab index overrides the one from the
        // arguments.
        defaultIndex = savedInstanceState.getInt("defIndex", 1);
        viewPager = rootView.findViewById(R.id.id_main_tab_vp);

        // Pages are added in the same order as tabIcons and tabTitles (find, home, mine), so index
        // i is the same screen in all three.
        pagerAdapter = new FragmentPagesAdapter(g(), x());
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

        if (null == pageChangeListener) {
            pageChangeListener = new TabPageChangeListener(this, 0);
        }
        viewPager.b(pageChangeListener);

        tabLayout = rootView.findViewById(R.id.id_main_tab_ti);
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Loops over tabTitles but indexes tabIcons, so the string array must not be longer than
        // the three icons.
        for (int i = 0, nSize = tabTitles.length; i < nSize; ++i) {
            Drawable drawable = B().getDrawable(tabIcons[i]);

            TabEntry tab = tabLayout.h();
            String title = tabTitles[i];
            View centralView = ((LayoutInflater) g().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_indicator_common, null, false);
            TextView textView = centralView.findViewById(R.id.title);
            ImageView imgView = centralView.findViewById(R.id.icon);
            textView.setText(title);
            // If the color selector fails to load, the title keeps its default color.
            try {
                XmlResourceParser xpp = B().getXml(R.color.selector_color_lightblack_main);
                ColorStateList csl = ColorStateList.createFromXml(B(), xpp);
                textView.setTextColor(csl);
            } catch (Exception e) {
            }
            if (null != drawable) {
                imgView.setImageDrawable(drawable);
                imgView.setVisibility(View.VISIBLE);
            }

            tab.customView = centralView;
            TabBadge badge = tab.badge;
            if (null != badge) {
                badge.show();
            }

            // Only the first tab added, while the tab list is still empty, is selected by the
            // layout.
            tabLayout.b(tab, tabLayout.b.isEmpty());
        }
        tabLayout.a(this);

        // Selects the tab and the page explicitly, because the add loop selected tab 0.
        tabLayout.j(tabLayout.g(defaultIndex), true);
        viewPager.setCurrentItem(defaultIndex);
    }

    @Override
    public final void T(Bundle outState) {
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", z);
        outState.putInt("defIndex", defaultIndex);
    }

    @Override
    public final void onTabSelected(TabEntry tab) {
        int position = tab.position;
        if (null != viewPager) {
            viewPager.setCurrentItem(position, true);
        }
        // Remembered so that T saves the last tab chosen.
        defaultIndex = position;
    }

    @Override
    public final void onTabReselected() {
    }

    @Override
    public final void onTabUnselected() {
    }

    @Override
    public final void N() {
        D = true;
    }

    @Override
    public final void P() {
        D = true;
    }
}
