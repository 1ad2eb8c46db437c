package com.melsabex.android.app.aifm.configs;

import com.melsabex.android.app.aifm.ui.fragments.web.WebExplorerFragment.YunPanSearchWebSite;

import java.util.ArrayList;
import java.util.List;

/**
 * Built-in configuration: the search sites of the web explorer and the agreement pages.
 */
public final class AppConfigs {

    /**
     * A new list on every call, since the caller rewrites the isDef flags; exactly one site is the
     * default. Each search URL takes the encoded keyword at %s.
     */
    public static List<YunPanSearchWebSite> getYunPanSearchSites() {
        List<YunPanSearchWebSite> sites = new ArrayList<>();
        // The last argument is isDef; keep it true for exactly one site.
        sites.add(new YunPanSearchWebSite("云盘搜索一", "https://pan-search-1.example/",
                "https://pan-search-1.example/search?q=%s", true));
        sites.add(new YunPanSearchWebSite("云盘搜索二", "https://pan-search-2.example/",
                "https://pan-search-2.example/s?wd=%s", false));
        return sites;
    }

    public static String getPrivacyPolicyUrl() {
        return "file:///android_asset/privacy_policy.html";
    }

    public static String getUserAgreementUrl() {
        return "file:///android_asset/user_agreement.html";
    }
}
