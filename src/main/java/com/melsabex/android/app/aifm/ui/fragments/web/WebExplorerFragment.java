/*
 * Runs an in-app browser whose home page and search engine come from a list of configured sites.
 * initData picks the current site from that list and from the home URL saved in MMKV under
 * KEY_SITE_HOME, and it builds the items for the site dialog. initView then loads that site's home
 * page, so initData has to run first. Typed text goes through searchOrLoadUrl and the footer
 * buttons drive WebView history. Choosing a site in the dialog comes back through onSiteSelected,
 * which saves the choice for the next start.
 */
package com.melsabex.android.app.aifm.ui.fragments.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.annotation.PropertyAnnotation;
import app.web.BrowserWebViewClient;
import app.web.ConfigurableWebChromeClient;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.configs.AppConfigs;
import com.melsabex.android.app.framework.base.assistant.IKeep;
import com.melsabex.android.app.framework.base.ui.dialog.SiteSelectDialog;
import com.melsabex.android.app.framework.base.ui.dialog.SiteSelectItem;
import com.melsabex.android.app.framework.base.ui.dialog.SiteSelectListener;
import com.melsabex.android.app.framework.base.ui.fragments.BaseFragment;
import com.melsabex.view.widget.ClickImageView;
import com.tencent.mmkv.MMKV;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import callbacks.InputFocusChangeListener;
import callbacks.SearchEditorActionListener;

import navigation.NavigationHelper;

public class WebExplorerFragment extends BaseFragment implements View.OnClickListener, SiteSelectListener {

    public View forwardButton;
    public View backButton;
    public WebView webView;
    public EditText searchInput;
    public ProgressBar progressBar;
    public ClickImageView goButton;

    /**
     * URL to open instead of the current site's home page when a PendingUrlLoader runs; null or
     * empty means there is none.
     */
    public String pendingUrl;

    /** MMKV key of the chosen site's home URL. */
    public static final String KEY_SITE_HOME = "web_explorer_site_home";

    /**
     * When true, the go button submits the input text instead of reloading; it is cleared after
     * one submit unless keepSearchMode is set.
     */
    public boolean searchMode = false;

    public boolean keepSearchMode = false;

    /**
     * SiteSelectItem entries handed to the site dialog, one per configured site, in config order.
     */
    public ArrayList siteList;

    public YunPanSearchWebSite currentSite;

    public SiteSelectDialog siteDialog;

    /**
     * One configured site: homeUrl is opened on start and by the home button, searchUrl is a
     * format pattern that receives the encoded query, and isDef marks the entry shown as selected.
     */
    public static class YunPanSearchWebSite implements IKeep {

        @PropertyAnnotation
        String name;

        @PropertyAnnotation
        String homeUrl;

        @PropertyAnnotation
        String searchUrl;

        @PropertyAnnotation
        boolean isDef;

        public YunPanSearchWebSite(String name, String homeUrl, String searchUrl, boolean isDef) {
            this.name = name;
            this.homeUrl = homeUrl;
            this.searchUrl = searchUrl;
            this.isDef = isDef;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_web_explorer;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        siteList = new ArrayList();

        List<? extends YunPanSearchWebSite> configDataList = AppConfigs.getYunPanSearchSites();

        String configInfoCache = MMKV.defaultMMKV().decodeString(KEY_SITE_HOME);

        if (!TextUtils.isEmpty(configInfoCache)) {
            // Restore the site saved earlier; fall back to the configured default
            YunPanSearchWebSite defSite = null;
            // defSite ends as the last entry that was flagged before this loop, since each flag is
            // read before it is overwritten. The flags are then rewritten so that only entries
            // matching the cached URL stay set. Example: cache b with entries a (flagged) and b
            // gives defSite a, currentSite b, a cleared and b set.
            for (YunPanSearchWebSite entry : configDataList) {
                if (entry.isDef) {
                    defSite = entry;
                }

                if (configInfoCache.equals(entry.homeUrl)) {
                    currentSite = entry;
                    entry.isDef = true;
                } else {
                    entry.isDef = false;
                }
            }

            // No configured site matched the cached home URL, so the configured default is used
            // and written back to the cache; with no entry flagged, the first entry is used.
            if (currentSite == null) {
                // An empty config list makes get(0) throw, here and in the uncached branch.
                if (defSite == null) {
                    defSite = configDataList.get(0);
                }
                currentSite = defSite;
                defSite.isDef = true;

                // Writing the fallback back means the next start finds a match and skips this
                // branch.
                MMKV.defaultMMKV().encode(KEY_SITE_HOME, currentSite.homeUrl);
            }
        } else {
            // Without a cache the first default entry wins; if none is flagged, the first entry.
            for (YunPanSearchWebSite entry : configDataList) {
                // Flags are not rewritten here and nothing is saved to MMKV; the cache is first
                // written when a site is chosen or when a cached URL fails to match.
                if (entry.isDef) {
                    currentSite = entry;
                    break;
                }
            }
            if (currentSite == null) {
                currentSite = configDataList.get(0);
                currentSite.isDef = true;
            }
        }

        currentSite = currentSite;

        // Each item carries the site itself as its data, which onSiteSelected casts back, plus the
        // flag used to mark the current choice.
        for (YunPanSearchWebSite entry : configDataList) {
            SiteSelectItem siteSelectItem = new SiteSelectItem(entry, entry.name, entry.isDef);

            siteList.add(siteSelectItem);
        }
    }

    @Override
    public final void initView(View rootView, int id, Bundle savedInstanceState) {
        webView = rootView.findViewById(R.id.id_web_explorer_webview);
        progressBar = rootView.findViewById(R.id.id_web_explorer_header_pb);
        searchInput = rootView.findViewById(R.id.id_web_explorer_header_input_et);
        forwardButton = rootView.findViewById(R.id.id_web_explorer_controller_forward);
        backButton = rootView.findViewById(R.id.id_web_explorer_controller_backward);
        goButton = rootView.findViewById(R.id.id_web_explorer_header_go_civ);

        searchInput.setOnEditorActionListener(new SearchEditorActionListener(1, this));

        InputFocusChangeListener inputFocusChangeListener = new InputFocusChangeListener(1, this);

        searchInput.setOnFocusChangeListener(inputFocusChangeListener);

        // PendingUrlLoader casts this client's owner to WebExplorerFragment, so the owner passed
        // here has to be this fragment.
        webView.setWebViewClient(new BrowserWebViewClient(1, this));

        webView.setWebChromeClient(new ConfigurableWebChromeClient(1, this));

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // JavaScript and DOM storage let the site pages run; file URLs get no access to other file
        // or remote origins.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(currentSite.homeUrl);

        forwardButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        rootView.findViewById(R.id.id_web_explorer_header_back_civ).setOnClickListener(this);
        rootView.findViewById(R.id.id_web_explorer_controller_home).setOnClickListener(this);
        rootView.findViewById(R.id.id_web_explorer_controller_res).setOnClickListener(this);

        forwardButton.setEnabled(webView.canGoForward());
        backButton.setEnabled(webView.canGoBack());
    }

    public final void searchOrLoadUrl(String address) {
        // Null or empty input is ignored. The scheme test is case-insensitive, but the address is
        // loaded in its typed case.
        if (!TextUtils.isEmpty(address)) {
            String addressTemp = address.toLowerCase(Locale.getDefault());
            if (addressTemp.startsWith("https://") || addressTemp.startsWith("http://")) {
                webView.loadUrl(address);
            } else {
                try {
                    // Anything else is a search: the text is URL-encoded, e.g. cat videos becomes
                    // cat+videos, and put into searchUrl with String.format, so searchUrl needs
                    // one string placeholder. UTF-8 is always supported, so the catch is not
                    // reached.
                    address = URLEncoder.encode(address, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // Do nothing
                }

                webView.loadUrl(String.format(currentSite.searchUrl, address));
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();

        if (R.id.id_web_explorer_controller_backward == viewId) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (R.id.id_web_explorer_controller_forward == viewId) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (R.id.id_web_explorer_header_back_civ == viewId) {
            NavigationHelper.back();
        } else if (R.id.id_web_explorer_header_go_civ == viewId) {
            if (searchMode) {
                searchOrLoadUrl(searchInput.getText().toString());

                if (!keepSearchMode) {
                    searchMode = false;
                }
            } else {
                webView.reload();
            }
        } else if (R.id.id_web_explorer_controller_home == viewId) {
            webView.stopLoading();
            webView.loadUrl(currentSite.homeUrl);
        } else if (R.id.id_web_explorer_controller_res == viewId) {
            // The dialog is built once and reused. The title goes to the field and also to
            // titleView when that view already exists, and the item list is handed over again each
            // time.
            if (siteDialog == null) {
                siteDialog = new SiteSelectDialog(getHostActivity());
                siteDialog.listener = this;
            }

            siteDialog.title = "切换搜索引擎";
            TextView titleView = siteDialog.titleView;
            if (titleView != null) {
                titleView.setText("切换搜索引擎");
            }
            siteDialog.setItems(siteList);
            siteDialog.show();
        }
    }

    @Override
    public final boolean hasActiveChildFragment() {
        // Always reports the back press as handled: web history is walked back first, and only at
        // its start does the fragment navigate back.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            NavigationHelper.back();
        }

        return true;
    }

    @Override
    public final void onSiteSelected(SiteSelectItem siteSelectItem) {
        // Sites are compared by reference, so choosing the current one again does nothing. The
        // saved home URL makes the next initData pick this site.
        if (currentSite != siteSelectItem.data) {
            MMKV.defaultMMKV().encode(KEY_SITE_HOME, ((YunPanSearchWebSite) siteSelectItem.data).homeUrl);
            currentSite = (YunPanSearchWebSite) siteSelectItem.data;
            webView.stopLoading();
            webView.loadUrl(currentSite.homeUrl);
        }
    }
}
