/*
 * Builds the discovery tab: a one-entry grid under a sticky header, a banner above it, and
 * optional native ads. initData must run before initView, since initView attaches the
 * bannerAdapter created there. loadData appends the single web search entry. When the remote
 * switch for top banner ads is on, it creates the ad loader once and calls load on it each time.
 * The loader is kept in adsLoader so the lifecycle callbacks can pause, resume and destroy it.
 */
package com.melsabex.android.app.aifm.ui.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManagerExt;

import app.core.BaseApplication;
import app.resource.FileItem;
import app.resource.TaggedItem;
import app.ui.callbacks.StickyHeaderAdapter;
import app.digest.DensityUtils;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.entities.Banner;
import com.melsabex.android.app.aifm.ui.fragments.web.WebExplorerFragment;
import com.melsabex.android.app.aifm.ui.viewholders.HomePageFunctionGroupViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.HomePageFunctionItemSingleLineViewHolder;
import com.melsabex.android.app.aifm.ui.viewholders.HomePageFunctionItemViewHolder;
import com.melsabex.android.app.aifm.ui.views.banner.BannerView;
import com.melsabex.android.app.framework.base.assistant.configs.ComponentHolder;
import com.melsabex.android.app.framework.base.assistant.configs.RemoteConfigs;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.HeaderInfo;
import com.melsabex.assistant.dadapter.common.ListItem;
import com.melsabex.assistant.dadapter.recyclerview.TRecyclerView;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.transformer.ZoomOutPageTransformer;

import decoration.StickyHeaderDecoration;

import app.util.FormatUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import com.melsabex.android.app.framework.base.ui.fragments.DataCallback;

import org.ixrotor.dike.kit.ads.common.AdsBase;
import org.ixrotor.dike.kit.ads.common.ListAdsBuilder;

import observers.AdsObserver;

import banner.BannerAdapter;

import veltedor.AdsEntry;

public class FindFragment extends BaseListFragment<TaggedItem> {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Null until loadData first creates it successfully, and null again after onDestroy.
     */
    public AdsBase adsLoader;
    public BannerAdapter bannerAdapter;

    @Override
    public final void loadData(DataCallback callback) {
        LinkedList<TaggedItem> list = new LinkedList<>();
        HeaderInfo headerInfo = new HeaderInfo();
        headerInfo.label = "功能尝鲜";
        {
            FileItem item = new FileItem(1, 1, 1, "云盘搜索");
            item.sortOrder = R.drawable.ic_search_yun;
            item.setHeader(headerInfo);
            list.add(item);
        }
        appendItems(list, callback);


        // Ads are loaded only when this remote switch is enabled; the list above is appended
        // either way.
        if(((App) BaseApplication.instance).isEnabledFor("home_page_top_banner_ads_config")) {
            if(adsLoader == null) {
                String appId = (String) RemoteConfigs.getRemoteValue("gdt_app_id",
                        "YOUR_GDT_APP_ID", String.class, null);
                String posId = (String) RemoteConfigs.getRemoteValue("ads_banner_id_find",
                        "YOUR_BANNER_POS_ID", String.class, null);

                // Created by class name at runtime. If this yields null, the method returns with
                // adsLoader still null, so the next load tries again.
                AdsBase loader = (AdsBase) AdsEntry.getInstance().newInstance2("org.ixrotor.dike.kit.ads.impl.GdtNativeUnifiedAdsImpl");
                if(loader == null) {
                    return;
                }

                ListAdsBuilder builder = (ListAdsBuilder) loader.getBuilder();
                // The builder asks for eight ads and reports to an AdsObserver bound to this
                // fragment; build runs before the loader is stored.
                builder.context(requireContext())
                        .loadAdCount(8)
                        .observer(new AdsObserver(21, this))
                        .appId(appId)
                        .posId(posId)
                        .build();

                adsLoader = loader;
            }
            // Runs on every load, including reloads that reuse an existing loader.
            adsLoader.load();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public final SparseArray createViewTypes() {
        SparseArray typeArray = new SparseArray();
        typeArray.put(3, HomePageFunctionGroupViewHolder.class);
        typeArray.put(1, HomePageFunctionItemViewHolder.class);
        typeArray.put(2, HomePageFunctionItemSingleLineViewHolder.class);
        return typeArray;
    }

    @Override
    public final boolean onItemLongClick(View v, ListItem item, int position) {
        TaggedItem dataItem = (TaggedItem)item;
        boolean handle = false;

        // Only index 1 is handled; it opens the web explorer with the class name as its tag.
        if(1 == dataItem.getIndex()) {
            handle = true;

            FormatUtils.openFragment(null, WebExplorerFragment.class, WebExplorerFragment.class.getName());
        }
        return handle;
    }

    @Override
    public final void setupRecyclerView(TRecyclerView recyclerView) {
        // requireContext throws if the fragment is detached, stopping setup early.
        requireContext();
        recyclerView.setLayoutManager(new GridLayoutManagerExt(3));
        // Removes the first existing decoration before adding the sticky header one; RecyclerView
        // throws if none exists.
        recyclerView.removeItemDecorationAt(0);
        StickyHeaderDecoration decoration = new StickyHeaderDecoration();
        // 装饰与适配器互相持有
        ((StickyHeaderAdapter) (decoration.headerProvider = new StickyHeaderAdapter(this, 0))).decoration = decoration;
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Starts with an empty list; setDatas below replaces it with the fixed banner list.
        bannerAdapter = new BannerAdapter(new ArrayList<>());
        bannerAdapter.context = requireContext();
        //添加固定的轮播图片
        ArrayList<Banner> bannerList = new ArrayList<>();
        bannerList.add(new Banner("file:///android_asset/banner_1.webp"));

        bannerAdapter.setDatas(bannerList);
    }

    @Override
    public final void initView(View fragmentRootView, int viewID, Bundle savedInstanceState) {
        super.initView(fragmentRootView, 0, savedInstanceState);

        //Banner
        final BannerView banner = fragmentRootView.findViewById(R.id.id_fragment_find_banner);
        if(banner != null) {

            int heightPixels = DensityUtils.getScreenSize(requireContext()).height;
            // Half the screen height in pixels; a 2400 px screen gives a 1200 px banner.
            int availHeight = heightPixels / 2;
            // The height is changed on the existing layout params before the adapter and indicator
            // are attached.
            banner.getLayoutParams().height = availHeight;

            banner.setAdapter(bannerAdapter);
            banner.setIndicator(new CircleIndicator(requireContext()));
            banner.addPageTransformer(new ZoomOutPageTransformer());

            //开启自动轮播
            banner.isAutoLoop(true);
            // Pages advance every 3000 ms while auto loop is on.
            banner.setLoopTime(3000);
            banner.setIndicatorGravity(1);
            banner.setOnBannerListener(new ComponentHolder(this));
            // The banner observes this fragment's lifecycle, and start is called only after all
            // settings are in place.
            banner.addBannerLifecycleObserver(this);
            banner.start();
        }
    }

    @Override
    public final void onDestroy() {
        if(adsLoader != null) {
            // The loader is released and cleared before the base teardown runs.
            adsLoader.destroy();
            adsLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if(adsLoader != null) {
            // Pause and resume run after the base call and do nothing when no loader exists, for
            // example when the remote switch is off.
            adsLoader.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if(adsLoader != null) {
            adsLoader.resume();
        }
    }
}
