package com.baidu.oauth.sdk.auth;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the sign-in SDK's web view: a plain WebView; b(1) resumes it, b(2) pauses it and
 * c() reloads the page.
 */
public class OauthWebView extends WebView {

    public OauthWebView(Context context) {
        super(context);
    }

    public void b(int state) {
        if (state == 1) {
            onResume();
        } else if (state == 2) {
            onPause();
        }
    }

    public void c() {
        reload();
    }
}
