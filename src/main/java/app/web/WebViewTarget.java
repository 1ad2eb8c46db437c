/*
 * Pairs an OauthWebView with a mode so that ResultDispatcher can reach the view through its
 * target.
 */
package app.web;

import com.baidu.oauth.sdk.auth.OauthWebView;

public final class WebViewTarget extends ItemDecorator {
    public final int mode;
    public final OauthWebView view;

    public WebViewTarget(OauthWebView view, int mode) {
        this.mode = mode;
        this.view = view;
    }
}
