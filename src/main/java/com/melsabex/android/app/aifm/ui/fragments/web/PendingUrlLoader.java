/*
 * Runnable that picks a URL from the owning WebExplorerFragment and loads it into the given
 * WebView; the client's owner must be that fragment, with currentSite already set.
 */
package com.melsabex.android.app.aifm.ui.fragments.web;

import android.text.TextUtils;
import android.webkit.WebView;

import app.web.BrowserWebViewClient;

/**
 * Loads the pending URL, or the current site's home page when none is set.
 */
public final class PendingUrlLoader implements Runnable {

    public final BrowserWebViewClient mClient;

    public final WebView mWebView;

    public PendingUrlLoader(BrowserWebViewClient client, WebView webView) {
        mClient = client;
        mWebView = webView;
    }

    @Override
    public final void run() {
        // Null and empty both count as no pending URL, so either one falls back to the home page.
        boolean pendingUrlIdle = TextUtils.isEmpty(((WebExplorerFragment) mClient.owner).pendingUrl);

        WebExplorerFragment owner = (WebExplorerFragment) mClient.owner;
        mWebView.loadUrl(!pendingUrlIdle ? owner.pendingUrl : owner.currentSite.homeUrl);
    }
}
