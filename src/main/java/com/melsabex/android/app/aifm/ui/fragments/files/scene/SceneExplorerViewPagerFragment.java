/*
 * Shows one tab and one pager page per resource type found in the map that the scene home page
 * left in ObjectCache under k_cache. initData turns the map's keys into CategoryTab entries.
 * initView builds a SceneResDisplayFragment page for each, with its res type as argument, and a
 * matching custom tab view, so tab position and page index stay equal. Selecting a tab moves the
 * pager and records selectedIndex, which onSaveInstanceState stores as defIndex.
 */
package com.melsabex.android.app.aifm.ui.fragments.files.scene;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cache.ObjectCache;

import app.ui.callbacks.TabPageChangeListener;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.views.ViewPagerExt;
import com.melsabex.android.app.framework.base.ui.fragments.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import model.CategoryTab;

import navigation.NavigationHelper;


import app.fragment.PageEntry;
import app.fragment.FragmentPagerAdapter;

import app.resource.ResourceItem;

import java.util.Map;
import java.util.Set;

public class SceneExplorerViewPagerFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    public ViewPagerExt viewPager;
    public FragmentPagerAdapter pagerAdapter;
    public TabPageChangeListener pageChangeListener;
    public TabLayout tabLayout;
    public CategoryTab[] categories;
    /**
     * Tab and page index to show; saved and restored under the key defIndex.
     */
    public int selectedIndex = 0;

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Uses the same defIndex key that initData and initView read back.
        bundle.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
        bundle.putInt("defIndex", this.selectedIndex);
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_scene_explorer;
    }

    @Override
    public final boolean hasActiveChildFragment() {
        NavigationHelper.back();
        return true;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Tab selection drives the pager; the stored index is what onSaveInstanceState saves.
        int position = tab.getPosition();
        ViewPagerExt viewPagerExt = this.viewPager;
        if (viewPagerExt != null) {
            viewPagerExt.setCurrentItem(position);
        }
        this.selectedIndex = position;
    }

    @Override
    public final void initData(Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.selectedIndex = arguments.getInt("defIndex", 0);
        }
        // The map written by the scene home page; its keys are taken as res types.
        Map map = (Map) ObjectCache.getInstance().get("k_cache", false);
        CategoryTab[] tabs = null;
        boolean hasLastCategory = false;
        if (!(map == null || map.isEmpty())) {
            // The array has one slot per key, and type 6 goes into either a loop slot or the last
            // one, so count never runs past its end.
            int size = map.keySet().size();
            if (size > 0) {
                CategoryTab[] collected = new CategoryTab[size];
                int count = 0;
                for (Integer num : (Set<Integer>) map.keySet()) {
                    int intValue = num.intValue();
                    // Example: keys 1, 6, 3 in iteration order give tabs 1 and 3, with 6 placed
                    // after the loop.
                    if (6 == intValue) {
                        hasLastCategory = true;
                    } else {
                        collected[count] = new CategoryTab(intValue, ResourceItem.getResCategoryNameByResType(intValue), 8);
                        count++;
                    }
                }
                // Type 6 is always put at the end
                if (hasLastCategory) {
                    collected[count] = new CategoryTab(6, ResourceItem.getResCategoryNameByResType(6), 8);
                }
                tabs = collected;
            }
        }
        if (tabs == null) {
            // A missing or empty map yields a single tab of res type 8.
            tabs = new CategoryTab[]{new CategoryTab(8, ResourceItem.getResCategoryNameByResType(8), 8)};
        }
        this.categories = tabs;
    }

    @Override
    public final void initView(View view, int flags, Bundle bundle) {
        // Overwrites the index taken from arguments in initData; an absent defIndex gives 0.
        this.selectedIndex = bundle.getInt("defIndex", 0);
        this.viewPager = (ViewPagerExt) view.findViewById(R.id.id_fragment_scene_vp);
        this.pagerAdapter = new FragmentPagerAdapter(requireContext(), getChildFragmentManager());
        // Pages are added in tab order, so page i shows categories[i].resType under the k_res_type
        // argument.
        int pageIndex = 0;
        while (true) {
            CategoryTab[] tabs = this.categories;
            if (pageIndex >= tabs.length) {
                break;
            }
            FragmentPagerAdapter pageListAdapter = this.pagerAdapter;
            Class<SceneResDisplayFragment> cls = SceneResDisplayFragment.class;
            PageEntry pageEntry = new PageEntry();
            pageEntry.fragmentClass = cls;
            int resType = tabs[pageIndex].resType;
            if (pageEntry.arguments == null) {
                pageEntry.arguments = new Bundle();
            }
            pageEntry.arguments.putInt("k_res_type", resType);
            pageListAdapter.addPage(pageEntry);
            pageIndex++;
        }
        this.viewPager.setAdapter(this.pagerAdapter);
        ViewPagerExt viewPagerExt = this.viewPager;
        // Kept in a field so the same listener instance is reused.
        if (this.pageChangeListener == null) {
            this.pageChangeListener = new TabPageChangeListener(this, 1);
        }
        viewPagerExt.addOnPageChangeListener(this.pageChangeListener);
        this.tabLayout = (TabLayout) view.findViewById(R.id.id_fragment_scene_tl);
        for (int tabIndex = 0; tabIndex < this.categories.length; tabIndex++) {
            TabLayout.Tab tab = this.tabLayout.newTab();
            Object obj = this.categories[tabIndex].label;
            // Each tab uses a text-only custom view that holds the category label.
            View inflate = ((LayoutInflater) requireContext().getSystemService("layout_inflater")).inflate(R.layout.tab_indicator_only_text, null, false);
            TextView textView = (TextView) inflate.findViewById(R.id.title);
            textView.setText((String) obj);
            // If the color selector fails to load, the text keeps its default color.
            try {
                XmlResourceParser xml = getResources().getXml(R.color.selector_color_lightblack_main);
                textView.setTextColor(ColorStateList.createFromXml(getResources(), xml));
            } catch (Exception ignored) {
            }
            tab.setCustomView(inflate);
            TabLayout tabLayout2 = this.tabLayout;
            // Only the first tab added is marked selected.
            tabLayout2.addTab(tab, tabLayout2.getTabCount() == 0);
        }
        // Added after all tabs, so adding them does not call onTabSelected.
        this.tabLayout.addOnTabSelectedListener(this);
        TabLayout tabLayout3 = this.tabLayout;
        // selectTab runs onTabSelected only for a tab that is not yet selected; the explicit
        // setCurrentItem below still moves the pager when the stored index is the already selected
        // tab 0.
        tabLayout3.selectTab(tabLayout3.getTabAt(this.selectedIndex), true);
        this.viewPager.setCurrentItem(this.selectedIndex);
    }
}
