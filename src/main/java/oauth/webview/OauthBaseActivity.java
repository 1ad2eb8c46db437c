/*
 * Base activity that holds the OAuth web view and ties its lifecycle to the activity's: resume
 * passes 1 to b, pause passes 2, and destroy releases the view after the framework call. Pressing
 * back cancels the flow by returning result code 0 with the intent from
 * ImageObservable.resultIntent(-205, "") and finishing.
 */
package oauth.webview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import authintent.ImageObservable;

import com.baidu.oauth.sdk.auth.OauthWebView;
import com.baidu.oauth.sdk.view.WebViewActivity;

public abstract class OauthBaseActivity extends Activity {
    public TextView titleView;
    public OauthWebView webView;
    public View contentView;

    @Override
    public final void onBackPressed() {
        // The cast assumes the subclass is a WebViewActivity; any other subclass throws
        // ClassCastException here.
        Activity activity = (WebViewActivity)this;
        activity.setResult(0, ImageObservable.resultIntent(-205, ""));
        activity.finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.webView.destroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.webView.b(2);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.webView.b(1);
    }
}
