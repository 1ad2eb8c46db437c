/*
 * Drives the web explorer's WebView: page start and finish toggle the owner fragment's progress
 * bar, copy the URL into its search box and refresh its back and forward buttons, while links with
 * a non-http scheme are swallowed. Only shouldInterceptRequest looks at mode; with mode 1 it
 * answers blocked URLs with an empty body and posts a PendingUrlLoader to the view. The UrlFilter
 * singleton decides blocking both there and in onPageStarted, where only unblocked URLs become the
 * fragment's pendingUrl. The page callbacks cast owner to WebExplorerFragment for every mode, so
 * owner must be one.
 */
package app.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsabex.android.app.aifm.ui.fragments.web.WebExplorerFragment;
import com.melsabex.android.app.aifm.ui.fragments.web.PendingUrlLoader;
import filter.UrlFilter;

import java.io.ByteArrayInputStream;
import java.util.Objects;

/**
 * Client of the web explorer: the owner is a WebExplorerFragment, and mode 1 also refuses
 * requests to blocked hosts.
 */
public final class BrowserWebViewClient extends WebViewClient {
    public final int mode;
    public final Object owner;

    public BrowserWebViewClient(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        switch (mode) {
            default:
                super.onLoadResource(view, url);
                break;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            default:
                WebExplorerFragment fragment = (WebExplorerFragment) owner;
                fragment.progressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        switch (mode) {
            default:
                WebExplorerFragment fragment = (WebExplorerFragment) owner;
                fragment.progressBar.setVisibility(View.VISIBLE);
                // The cursor goes after the last character, so the end of the URL is in view and
                // typing appends to it.
                if (url != null) {
                    int length = url.length();
                    fragment.searchInput.setText(url);
                    fragment.searchInput.setSelection(length);
                }
                // A blocked URL is not stored, so pendingUrl keeps the last allowed address.
                if (!UrlFilter.getInstance().shouldBlock(Uri.parse(url))) {
                    fragment.pendingUrl = url;
                }
                // History is read when the page starts, so the buttons already account for the
                // navigation that just began.
                fragment.forwardButton.setEnabled(fragment.webView.canGoForward());
                fragment.backButton.setEnabled(fragment.webView.canGoBack());
                break;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (mode) {
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                break;
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (mode) {
            default:
                super.onReceivedSslError(view, sslErrorHandler, sslError);
                break;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse webResourceRequest;
        switch (mode) {
            case 1:
                Objects.toString(request.getUrl());
                // Blocked requests get an empty response.
                if (UrlFilter.getInstance().shouldBlock(request.getUrl())) {
                    Objects.toString(request.getUrl());
                    // shouldInterceptRequest is called off the UI thread, so work that touches the
                    // view is posted to it instead of being run here.
                    view.post(new PendingUrlLoader(this, view));
                    // Returning any response, even this empty text/plain one, stops the WebView
                    // from fetching the URL itself, whereas super's null result lets the normal
                    // network load go ahead.
                    webResourceRequest = new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
                } else {
                    webResourceRequest = super.shouldInterceptRequest(view, request);
                }
                break;
            default:
                webResourceRequest = super.shouldInterceptRequest(view, request);
                break;
        }
        return webResourceRequest;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            default:
                String lowerUrl = url.toLowerCase();
                // Lowercasing lets "HTTP:" or "Https:" through as well; a URL whose lowercased
                // form starts with http, which includes https, goes to super, whose false result
                // lets the WebView load it.
                if (lowerUrl.startsWith("http") || lowerUrl.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Returning true cancels the load, so schemes such as mailto: or intent: do
                // nothing.
                return true;
        }
    }
}
