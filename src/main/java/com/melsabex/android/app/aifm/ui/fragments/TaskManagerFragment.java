/*
 * A task-management screen with two pages, download tasks first and upload tasks second, held in a
 * ViewPager that uses the child fragment manager. The tab bar above it is assembled by hand: the
 * code fills TextIndicator's fields and child views directly, with one style per page, two
 * equal-width tabs, a divider, an optional bottom line and a slide-bar container. Tab index and
 * page index line up, because both lists are built in the same order and both start focused on 0.
 * A TaskPageChangeListener observes page changes, and the fragment registers itself as the
 * indicator's observer once the tabs exist.
 */
package com.melsabex.android.app.aifm.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.fragments.taskmanager.DownloadTaskFragment;
import com.melsabex.android.app.aifm.ui.fragments.taskmanager.UploadTaskFragment;
import com.melsabex.android.app.framework.base.ui.fragments.BaseTitleFragment;
import com.melsabex.view.widget.ClickImageView;
import com.melsabex.view.widget.TextIndicator;

import java.util.ArrayList;

import app.ui.callbacks.TaskPageChangeListener;

import app.digest.DensityUtils;

import androidx.appcompat.widget.AppCompatTextView;

import app.fragment.PageEntry;
import app.fragment.FragmentPagerAdapter;
import app.fragment.IndicatorObserver;
import app.fragment.TabStyle;

import navigation.NavigationHelper;

/**
 * @describe 任务管理
 */
public class TaskManagerFragment extends BaseTitleFragment implements IndicatorObserver {

    /**
     * 分页容器
     */
    public ViewPager viewPager;
    /**
     * 分页适配器
     */
    public FragmentPagerAdapter pagerAdapter;
    /**
     * 标签指示器
     */
    public TextIndicator indicator;
    /**
     * 页面切换监听
     */
    public TaskPageChangeListener pageChangeListener;

    /***********************************************************************************************
     * lifecycle methods
     **********************************************************************************************/

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_task_manager;
    }

    @Override
    public final boolean hasActiveChildFragment() {
        // Back always navigates away from this screen and is reported as handled.
        NavigationHelper.back();
        return true;
    }

    @Override
    public final void initView(View rootView, int scene, Bundle savedInstanceState) {
        // Passes scene 0 to the base class in place of the scene value that the caller supplies.
        super.initView(rootView, 0, savedInstanceState);

        ((TextView) titleBar.findView(R.id.id_base_title_label_tv, TextView.class)).setText("任务管理");
        ((TextView) titleBar.findView(R.id.id_base_title_label_tv, TextView.class)).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        ((ClickImageView) titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class)).setImageResource(R.drawable.ic_back);
        ((ClickImageView) titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class)).setVisibility(View.VISIBLE);
        // The title's bottom line is hidden because the tab indicator sits directly below it.
        titleBar.findView(R.id.id_base_title_bottom_line, View.class).setVisibility(View.GONE);

        // An already assigned pager field is kept; only when it is null is the pager looked up in
        // the root view.
        this.viewPager = (null == this.viewPager) ? (ViewPager) rootView.findViewById(R.id.id_fragment_task_manager_vp) : this.viewPager;
        // A new adapter is built on each initView call. Page 0 is DownloadTaskFragment and page 1
        // is UploadTaskFragment, matching tabStyles[0] and [1].
        FragmentPagerAdapter adapter = this.pagerAdapter = new FragmentPagerAdapter(requireContext(), getChildFragmentManager());
        PageEntry entry0 = new PageEntry();
        entry0.fragmentClass = DownloadTaskFragment.class;
        adapter.addPage(entry0);
        PageEntry entry1 = new PageEntry();
        entry1.fragmentClass = UploadTaskFragment.class;
        adapter.addPage(entry1);
        this.viewPager.setAdapter(this.pagerAdapter);

        ViewPager viewPager = this.viewPager;
        // The listener is created once and then reused, but each call still adds it to the pager.
        if (null == this.pageChangeListener) {
            this.pageChangeListener = new TaskPageChangeListener(this);
        }
        viewPager.addOnPageChangeListener(this.pageChangeListener);
        this.viewPager.setCurrentItem(0);

        // Indicator width is the screen width minus 10dp on each side. For a 1080px screen at
        // density 3, that is 1080 - 2×30 = 1020px.
        int width = DensityUtils.getScreenSize(requireContext().getApplicationContext()).width;
        this.indicator = (null == this.indicator) ? (TextIndicator) rootView.findViewById(R.id.id_fragment_task_manager_ti) : this.indicator;
        this.indicator.setHeight(getResources().getDimensionPixelSize(R.dimen.gd_height_title));
        width -= (DensityUtils.dpToPx(requireContext().getApplicationContext(), 10.0F) * 2);
        this.indicator.setWidth(width);
        // Zero padding and a 0dp height leave the slide bar without a visible size; the selection
        // shows only through the tab backgrounds.
        this.indicator.setSlideBarPadding(0);
        this.indicator.setSlideBarHeight(DensityUtils.dpToPx(requireContext().getApplicationContext(), 0.0F));
        TextIndicator tabIndicator = this.indicator;
        TabStyle[] tabStyles = new TabStyle[2];
        TabStyle tabStyle = new TabStyle();
        tabStyle.normalBackground = getResources().getDrawable(R.drawable.bg_tab_left_normal);
        tabStyle.selectedBackground = getResources().getDrawable(R.drawable.bg_tab_left_selected);
        tabStyle.normalText = "下载任务";
        tabStyle.selectedText = "下载任务";
        tabStyle.textSize = getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        tabStyle.normalTextColor = getResources().getColor(R.color.gc_main);
        tabStyle.selectedTextColor = getResources().getColor(R.color.gc_white);
        // A 1px divider is drawn in the main colour to the right of a tab.
        tabStyle.dividerWidth = 1;
        tabStyle.dividerColor = getResources().getColor(R.color.gc_main);
        tabStyles[0] = tabStyle;
        tabStyle = new TabStyle();
        tabStyle.normalBackground = getResources().getDrawable(R.drawable.bg_tab_right_normal);
        tabStyle.selectedBackground = getResources().getDrawable(R.drawable.bg_tab_right_selected);
        tabStyle.normalText = "上传任务";
        tabStyle.selectedText = "上传任务";
        tabStyle.textSize = getResources().getDimensionPixelSize(R.dimen.main_text_size_small);
        tabStyle.normalTextColor = getResources().getColor(R.color.gc_main);
        tabStyle.selectedTextColor = getResources().getColor(R.color.gc_white);
        tabStyle.dividerWidth = 1;
        tabStyle.dividerColor = getResources().getColor(R.color.gc_main);
        tabStyles[1] = tabStyle;

        // 构建标签栏
        tabIndicator.tabStyles = tabStyles;
        // Starting focus on tab 0 matches setCurrentItem(0) above.
        tabIndicator.focusedIndex = 0;
        tabIndicator.tabViews = new ArrayList<>(2);
        LinearLayout tabContainer = new LinearLayout(tabIndicator.getContext());
        // Orientation 0 is horizontal, so the tabs sit side by side.
        tabContainer.setOrientation(0);
        tabContainer.setId(R.id.ti_content_id);
        // Zero width with match-parent height, plus equal weights of 0.5, splits the row evenly
        // between the two tabs.
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, -1);
        tabParams.weight = 1.0F / 2;
        int totalWidth = tabIndicator.width;
        int paddingLeft = tabIndicator.getPaddingLeft();
        // Each tab's share of the inner width is stored as the slide-bar width. With 1020px and no
        // horizontal padding, each tab gets 510px.
        int tabWidth = tabIndicator.slideBarWidth = (totalWidth - (tabIndicator.getPaddingRight() + paddingLeft)) / 2;
        for (int index = 0; index < 2; index++) {
            RelativeLayout tabLayout = new RelativeLayout(tabIndicator.getContext());
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
            // Rule 13 centres the label in its tab cell.
            textParams.addRule(13, -1);
            AppCompatTextView tabTextView = new AppCompatTextView(tabIndicator.getContext(), null);
            tabTextView.setGravity(17);
            tabTextView.setCompoundDrawablePadding(0);
            // Unit 0 is pixels, matching getDimensionPixelSize for the style's text size.
            tabTextView.setTextSize(0, tabIndicator.tabStyles[index].textSize);
            // Only the focused tab gets the selected background, text and colour. The other tab
            // starts in its normal style.
            if (tabIndicator.focusedIndex == index) {
                TextIndicator.applyTabStyle(tabLayout, tabTextView, tabIndicator.tabStyles[index], true);
            } else {
                TextIndicator.applyTabStyle(tabLayout, tabTextView, tabIndicator.tabStyles[index], false);
            }
            // tabViews holds the label views in index order, so position i is the label for page
            // i.
            tabIndicator.tabViews.add(tabTextView);
            tabLayout.addView(tabTextView, textParams);
            // Each tab also gets a corner badge: white 10dp text in a 20dp square pinned top-right
            // by rules 10 and 11.
            AppCompatTextView flagTextView = new AppCompatTextView(tabIndicator.getContext(), null);
            flagTextView.setGravity(17);
            flagTextView.setId(R.id.ti_flag_id);
            flagTextView.setTextColor(-1);
            flagTextView.setTextSize(1, 10.0F);
            RelativeLayout.LayoutParams flagParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(tabIndicator.getContext(), 20.0F),
                    DensityUtils.dpToPx(tabIndicator.getContext(), 20.0F));
            flagParams.addRule(10, -1);
            flagParams.addRule(11, -1);
            tabLayout.addView(flagTextView, flagParams);
            // The badge text here is null, so the badge is set invisible (4). It still keeps its
            // 20dp space in the corner.
            if (!TextUtils.isEmpty(null)) {
                flagTextView.setVisibility(0);
                flagTextView.setText(null);
            } else {
                flagTextView.setVisibility(4);
            }
            // Clicks go to the indicator itself, and the Integer tag tells it which tab was
            // pressed.
            tabLayout.setOnClickListener(tabIndicator);
            tabLayout.setTag(Integer.valueOf(index));
            tabContainer.addView(tabLayout, tabParams);
            // 标签之间的分隔线
            if (index < 1 && tabIndicator.tabStyles[index].dividerWidth > 0) {
                View divider = new View(tabIndicator.getContext());
                divider.setBackgroundColor(tabIndicator.tabStyles[index].dividerColor);
                tabContainer.addView(divider, new RelativeLayout.LayoutParams(tabIndicator.tabStyles[index].dividerWidth, -1));
            }
        }
        // The tab row gets the indicator's height minus the slide bar and bottom line heights.
        // With a 0dp slide bar and no bottom line, it takes the full title height.
        tabIndicator.addView(tabContainer, new RelativeLayout.LayoutParams(-1, tabIndicator.height - tabIndicator.slideBarHeight - tabIndicator.bottomLineHeight));
        // The bottom line is added only when it has a positive height. It is pinned to the parent
        // bottom with rule 12.
        if (tabIndicator.bottomLineHeight > 0) {
            View bottomLine = new View(tabIndicator.getContext());
            bottomLine.setId(R.id.ti_bottom_line_id);
            bottomLine.setBackgroundColor(tabIndicator.normalColor);
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(-1, tabIndicator.bottomLineHeight);
            lineParams.addRule(12, -1);
            tabIndicator.addView(bottomLine, lineParams);
        }
        tabIndicator.indicatorContainer = new FrameLayout(tabIndicator.getContext());
        tabIndicator.indicatorContainer.setId(R.id.ti_slider_id);
        // The bar spans one tab's width minus padding on both sides. With a 510px tab and 0
        // padding, that is 510px wide and 0px high.
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(tabWidth - tabIndicator.slideBarPadding * 2, tabIndicator.slideBarHeight);
        barParams.leftMargin = tabIndicator.slideBarPadding;
        // Gravity 3 is left, so the bar starts over the first tab, offset by the padding.
        barParams.gravity = 3;
        View slideBar = new View(tabIndicator.getContext());
        slideBar.setBackgroundColor(tabIndicator.focusedColor);
        tabIndicator.indicatorContainer.addView(slideBar, barParams);
        RelativeLayout.LayoutParams sliderParams = new RelativeLayout.LayoutParams(-1, -2);
        // The slider sits above the bottom line when that line exists (rule 2); otherwise it is
        // pinned to the bottom (rule 12).
        if (tabIndicator.bottomLineHeight > 0) {
            sliderParams.addRule(2, R.id.ti_bottom_line_id);
        } else {
            sliderParams.addRule(12, -1);
        }
        sliderParams.bottomMargin = tabIndicator.slideBarBottomMargin;
        tabIndicator.addView(tabIndicator.indicatorContainer, sliderParams);

        // The observer is set last, after the tab views and slider exist.
        this.indicator.setObserver(this);
    }

}
