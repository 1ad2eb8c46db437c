/*
 * WebView client that, after each page load, passes the page's HTML markup to a JavaScript
 * interface. It cancels loads that hit SSL errors and lets the WebView handle navigation itself;
 * request interception falls through to the default behaviour.
 */
package app.ui.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import filter.UrlFilter;

import java.util.Objects;

public final class SourceWebViewClient extends WebViewClient {

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Requires the WebView to expose an object named android with a showSource method; the
        // html element's innerHTML is passed to it as a string.
        webView.loadUrl("javascript:window.android.showSource(''+document.getElementsByTagName('html')[0].innerHTML+'');");
        super.onPageFinished(webView, url);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // cancel() stops the load instead of proceeding past the certificate error.
        sslErrorHandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false lets the WebView load the URL in place.
        return false;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView,
                                                      WebResourceRequest webResourceRequest) {
        Objects.toString(webResourceRequest.getUrl());
        if (UrlFilter.getInstance().shouldBlock(webResourceRequest.getUrl())) {
            Objects.toString(webResourceRequest.getUrl());
        }

        return super.shouldInterceptRequest(webView, webResourceRequest);
    }
}
