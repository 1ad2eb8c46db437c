package com.melsabex.android.app.framework.base.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;

import app.core.BaseApplication;
import app.ui.base.BaseTitleActivity;
import app.web.ConfigurableWebChromeClient;

/**
 * Shows one web page (the privacy policy, the user agreement) under the title bar.
 */
public class WebActivity extends BaseTitleActivity {
    public ProgressBar progressBar;
    public WebView webView;

    /**
     * Started from the application context, so it needs a new task.
     */
    public static void open(String url, String title) {
        Context context = BaseApplication.instance;
        Intent intent = new Intent(context, WebActivity.class);
        // initData reads these two extras back under the same keys.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A layout without the title bar is allowed; the title extra is then not shown.
        if (titleBar != null) {
            titleBar.setup(savedInstanceState, getWindow().getDecorView());
            titleBar.findView(R.id.id_base_title_label_tv, TextView.class).setText(getIntent().getStringExtra("title"));
        }
        progressBar = findViewById(R.id.id_web_progress_pb);
        webView = findViewById(R.id.id_web_wv);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Mode 2: progress goes to this activity's bar, and a page's "goback" call closes it.
        webView.setWebChromeClient(new ConfigurableWebChromeClient(2, this));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean isBackHandled() {
        // Back first walks the page history. Only when there is none does it report back as
        // unhandled.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
