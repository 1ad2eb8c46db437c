/*
 * A callback that hands the SSO hash from an AuthResult back to an OauthWebView, either by loading
 * the URL that OauthWebView.a builds from it or by confirming a pending JavaScript prompt. kind
 * fixes both the branch and the target's type: 1 expects the OauthWebView itself, while 0 and any
 * other value expect a WebViewTarget.
 */
package app.web;

import com.baidu.oauth.sdk.auth.OauthWebView;

import auth.AuthResult;
import callback.OauthResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultDispatcher extends com.bumptech.glide.d_2 {
    public final int kind;
    public final Object target;

    public ResultDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void a(OauthResult result) {
        // Every case does the same thing; handleResult does the branching by kind.
        switch (kind) {
            case 0:
                handleResult((AuthResult) result);
                break;
            case 1:
                handleResult((AuthResult) result);
                break;
            default:
                handleResult((AuthResult) result);
                break;
        }
    }

    public final void handleResult(AuthResult result) {
        switch (kind) {
            case 0:
                WebViewTarget wv = (WebViewTarget) target;
                // Kinds 0 and 1 differ only in whether the view is reached through a WebViewTarget
                // or is the target itself.
                String url = OauthWebView.a(wv.view, result.ssoHash);
                wv.view.loadUrl(url);
                break;
            case 1:
                OauthWebView view = (OauthWebView) target;
                view.loadUrl(OauthWebView.a(view, result.ssoHash));
                break;
            default:
                int i = OauthWebView.p;
                JSONObject json = new JSONObject();
                try {
                    json.put("errno", 0);
                    json.put("sso_hash", result.ssoHash);
                } catch (JSONException e) {
                }
                // Answers the pending JS prompt with the SSO hash.
                WebViewTarget dispatcher = (WebViewTarget) target;
                String ssoHash = result.ssoHash;
                dispatcher.view.o.confirm(ssoHash);
                break;
        }
    }
}
