/*
 * A Runnable that changes what an OauthWebView's screen shows, chosen by action. Action 0 hides
 * the soft keyboard and finishes the WebViewActivity reached through the ActionAdapter in
 * webView.l, returning a result intent. Action 1 and any other value each hide h and reveal
 * another view; action 1 also copies k.url into c.b first.
 */
package app.web;

import android.app.Activity;
import android.view.View;

import com.baidu.oauth.sdk.auth.OauthWebView;
import com.baidu.oauth.sdk.view.WebViewActivity;
import app.task.ActionAdapter;
import oauth.webview.OauthBaseActivity;
import result.ImageObservable;
import app.util.FormatUtils;

public final class ViewSwitchTask implements Runnable {
    public final int action;
    public final OauthWebView webView;

    public ViewSwitchTask(OauthWebView webView, int i) {
        this.action = i;
        this.webView = webView;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Without l there is no activity to reach, so action 0 then does nothing.
                if (webView.l != null) {
                    // The view's context is cast to Activity here, so it must be one.
                    FormatUtils.hideSoftInput((Activity) webView.getContext());
                    Object activity = ((OauthBaseActivity) ((ActionAdapter) webView.l).target);
                    ((WebViewActivity) activity).setResult(0, ImageObservable.buildResultIntent(-205, ""));
                    ((WebViewActivity) activity).finish();
                    break;
                }
                break;
            case 1:
                // h, e and d may be null, so each is checked before its visibility changes, but k
                // and c are used without a check.
                if (webView.h != null) {
                    webView.h.setVisibility(View.GONE);
                }
                webView.c.b = webView.k.url;
                if (webView.e != null) {
                    webView.e.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            default:
                if (webView.h != null) {
                    webView.h.setVisibility(View.GONE);
                }
                if (webView.d != null) {
                    webView.d.setVisibility(View.VISIBLE);
                    break;
                }
                break;
        }
    }
}
