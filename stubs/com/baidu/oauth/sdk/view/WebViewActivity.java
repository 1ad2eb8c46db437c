package com.baidu.oauth.sdk.view;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.oauth.sdk.auth.OauthWebView;

import oauth.webview.OauthBaseActivity;

/**
 * Stand-in for the sign-in SDK's web sign-in screen. The real one shows the disk's login page
 * and hands back an authorisation code; this one signs in at once as the user that the
 * "yunpan.user" setting names (default "user1") and hands back the code "USER:STATE", which the
 * cloud-disk stand-in server exchanges for a token of that user.
 */
public class WebViewActivity extends OauthBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new OauthWebView(this);
        setContentView(webView);
        String state = getIntent().getStringExtra("state");
        JSONObject result = new JSONObject();
        try {
            result.put("code", System.getProperty("yunpan.user", "user1") + ":" + state);
            result.put("state", state);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent();
        intent.putExtra("extra_oauth_result_json", result.toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
