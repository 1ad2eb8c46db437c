package oauth;

import android.app.Activity;
import android.content.Intent;

import com.baidu.oauth.sdk.view.WebViewActivity;

import authresult.OauthResultImpl;

/**
 * Stand-in for the sign-in SDK's session: starts app sign-in (request 1001) or web sign-in
 * (request 1002) for a result on the activity, and holds the listener and the result.
 */
public class AuthSession {
    public Activity activity;
    public AuthCallback listener;
    public OauthResultImpl result;

    public void startWebAuth(String state) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("state", state);
        activity.startActivityForResult(intent, 1002);
    }

    public void startActivityAuth(Intent intent, String state) {
        intent.putExtra("state", state);
        activity.startActivityForResult(intent, 1001);
    }
}
