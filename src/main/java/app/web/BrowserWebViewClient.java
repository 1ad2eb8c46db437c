package app.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.oauth.sdk.auth.OauthWebView;
import com.melsabex.android.app.aifm.ui.fragments.web.WebExplorerFragment;
import com.melsabex.android.app.aifm.ui.fragments.web.PendingUrlLoader;
import oauth.webview.OauthResultCallback;
import auth.AuthResultBuilder;
import filter.UrlFilter;
import result.ImageObservable;
import util.FormatUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared client: mode 0 drives an OauthWebView owner, other modes a WebExplorerFragment; owner is
 * cast to match mode.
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
            case 0:
                super.onLoadResource(view, url);
                break;
            default:
                super.onLoadResource(view, url);
                break;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0:
                super.onPageFinished(view, url);
                OauthWebView oauthWebView = (OauthWebView) owner;
                if (FormatUtils.isNetworkAvailable(oauthWebView.getContext())) {
                    // 4 is View.INVISIBLE, so this only hides d when it is currently shown.
                    if (!(oauthWebView.d == null || oauthWebView.d.getVisibility() == 4)) {
                        oauthWebView.d.setVisibility(View.INVISIBLE);
                    }
                }
                // Asks the page to report its title through a JS prompt so the host can set its
                // title.
                if (oauthWebView.b != null) {
                    String js = "javascript:prompt(JSON.stringify({action:{name:'action_set_title',params:[document.title, 'prompt_on_cancel', 'prompt_on_cancel']}}));";
                    oauthWebView.loadUrl(js);
                }
                // A finished page cancels the pending load-timeout task.
                oauthWebView.j.removeCallbacks(oauthWebView.k);
                break;
            default:
                WebExplorerFragment fragment = (WebExplorerFragment) owner;
                fragment.progressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        switch (mode) {
            case 0:
                super.onPageStarted(view, url, bitmap);
                OauthWebView oauthWebView = (OauthWebView) owner;
                // javascript: URLs are exempt so injected scripts don't trigger the offline view.
                if (!FormatUtils.isNetworkAvailable(oauthWebView.getContext()) && !url.startsWith("javascript:")) {
                    oauthWebView.post(new ViewSwitchTask(oauthWebView, 2));
                }
                // Each page start re-arms the watchdog with this URL after delay i.
                oauthWebView.k.url = url;
                oauthWebView.j.postDelayed(oauthWebView.k, oauthWebView.i);
                break;
            default:
                WebExplorerFragment fragment = (WebExplorerFragment) owner;
                fragment.progressBar.setVisibility(View.VISIBLE);
                if (url != null) {
                    int length = url.length();
                    fragment.searchInput.setText(url);
                    fragment.searchInput.setSelection(length);
                }
                // Blocked URLs are not recorded as the pending URL.
                if (!UrlFilter.getInstance().shouldBlock(Uri.parse(url))) {
                    fragment.pendingUrl = url;
                }
                // Navigation buttons reflect history at the moment a page starts.
                fragment.forwardButton.setEnabled(fragment.webView.canGoForward());
                fragment.backButton.setEnabled(fragment.webView.canGoBack());
                break;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (mode) {
            case 0:
                super.onReceivedError(view, errorCode, description, failingUrl);
                OauthWebView oauthWebView = (OauthWebView) owner;
                int i2 = OauthWebView.p;
                // Both network and SSL errors stop loading and show the error view via action 1.
                oauthWebView.stopLoading();
                oauthWebView.post(new ViewSwitchTask(oauthWebView, 1));
                break;
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                break;
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (mode) {
            case 0:
                // The superclass call comes first, so the SSL error is not proceeded past here.
                super.onReceivedSslError(view, sslErrorHandler, sslError);
                OauthWebView oauthWebView = (OauthWebView) owner;
                int i = OauthWebView.p;
                oauthWebView.stopLoading();
                oauthWebView.post(new ViewSwitchTask(oauthWebView, 1));
                break;
            default:
                super.onReceivedSslError(view, sslErrorHandler, sslError);
                break;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse webResourceRequest;
        switch (mode) {
            // Only mode 1 filters requests; other modes load everything.
            case 1:
                Objects.toString(request.getUrl());
                // Blocked requests get an empty response.
                if (UrlFilter.getInstance().shouldBlock(request.getUrl())) {
                    Objects.toString(request.getUrl());
                    // The fragment is notified on the view's thread because this callback may run
                    // on another thread.
                    view.post(new PendingUrlLoader(this, view));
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
            case 0:
                int i = OauthWebView.p;
                // Only URLs matching the configured redirect URI are intercepted; others load
                // normally.
                if (TextUtils.isEmpty(url) || !isRedirectUrl(url, (String) OauthConfig.getInstance().redirectUri)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // The redirect carries its parameters after '#', optionally behind a '?'.
                String fragmentPart = url.substring(url.indexOf("#") + 1, url.length());
                HashMap params = new HashMap();
                if (!TextUtils.isEmpty(fragmentPart)) {
                    String query;
                    if (fragmentPart.contains("?")) {
                        try {
                            query = fragmentPart.substring(fragmentPart.indexOf("?") + 1, fragmentPart.length());
                        } catch (Exception unused) {
                            query = fragmentPart;
                        }
                    } else {
                        query = fragmentPart;
                    }
                    String[] pairs = query.split("&");
                    for (String pair : pairs) {
                        // Pairs without exactly one '=' are dropped, e.g. "a=b=c" or "flag";
                        // values stay URL-encoded.
                        String[] keyValue = pair.split("=");
                        if (keyValue.length == 2) {
                            params.put(keyValue[0], keyValue[1]);
                        }
                    }
                }
                AuthResultBuilder builder = new AuthResultBuilder();
                // An error key ends the activity with -204 and the error description.
                if (params.containsKey("error")) {
                    builder.errorCode = -204;
                    builder.errorDescription = (String) params.get("error_description");
                    OauthResultCallback callback = (OauthResultCallback) ((OauthWebView) owner).m;
                    Intent intent = ImageObservable.buildResultIntent(builder.errorCode, builder.toResultString());
                    Activity activity = callback.activity;
                    activity.setResult(0, intent);
                    activity.finish();
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        // Missing code or state leave those keys out of the JSON.
                        json.put("code", params.get("code"));
                        json.put("state", params.get("state"));
                        builder.data = json;
                        builder.errorCode = 0;
                        ((OauthResultCallback) ((OauthWebView) owner).m).onResult(builder);
                    } catch (JSONException unused2) {
                        // A JSON failure ends the activity with -201.
                        builder.errorCode = -201;
                        OauthResultCallback callback = (OauthResultCallback) ((OauthWebView) owner).m;
                        Intent intent = ImageObservable.buildResultIntent(builder.errorCode, builder.toResultString());
                        Activity activity = callback.activity;
                        activity.setResult(0, intent);
                        activity.finish();
                    }
                }
                ((OauthWebView) owner).d();
                // Returning true keeps the web view from loading the redirect URL.
                return true;
            default:
                // Non-http(s) schemes are swallowed; https also matches "http", so the second test
                // never decides anything. A null url throws here.
                String lowerUrl = url.toLowerCase();
                if (lowerUrl.startsWith("http") || lowerUrl.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
        }
    }

    private static boolean isRedirectUrl(String url, String redirectUri) {
        if (TextUtils.isEmpty(redirectUri) || !url.startsWith(redirectUri)) {
            return false;
        }
        // A redirectUri ending in '/' already marks the boundary, so any continuation counts.
        if (url.length() == redirectUri.length() || redirectUri.endsWith("/")) {
            return true;
        }
        char next = url.charAt(redirectUri.length());
        return next == '#' || next == '?' || next == '/';
    }
}
