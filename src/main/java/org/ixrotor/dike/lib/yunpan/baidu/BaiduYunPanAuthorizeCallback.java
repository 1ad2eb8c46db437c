/*
 * Handles the outcome of the sign-in. An authorisation code is posted to the token endpoint from a
 * new thread, parsed into an access token, stamped with the time, and passed to the activity's
 * static result callback with errno 0. Any failure to get a token is reported with errno -1
 * instead. An authorisation error is passed on directly with its own code and message.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import java.io.IOException;

import app.net.HttpRequest;
import app.net.NetworkClient;
import authresult.OauthResult;
import cache.ResourceHelper;
import oauth.AuthCallback;
import okhttp3.Response;

/**
 * Outcome of the sign-in started by BaiduYunPanAuthorizeActivity: an authorisation code is
 * exchanged for the account's token (on a worker thread), which goes to the activity's result
 * callback; an error goes there with its code.
 */
public final class BaiduYunPanAuthorizeCallback implements AuthCallback {
    public final BaiduYunPanAuthorizeActivity activity;

    public BaiduYunPanAuthorizeCallback(BaiduYunPanAuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAuthCodeReceived(OauthResult result) {
        // The code is reported back as the key in both the success and failure dispatches.
        final String code = result.authCode;
        // Each code starts its own thread. The result is dispatched from that thread, so it
        // reaches the main thread only if the callback asks for it.
        new Thread(() -> {
            HttpRequest request = new HttpRequest();
            // posted as a form: the url has its query already
            request.method = 1;
            request.url = "https://openapi.baidu.com/oauth/2.0/token?grant_type=authorization_code"
                    + "&client_id=YOUR_APP_KEY&client_secret=YOUR_SECRET_KEY&redirect_uri=oob";
            // The code travels as a form field, not in the url.
            request.addParam("code", code);
            Response response = NetworkClient.getShared().execute(request);
            BaiduAccessToken token = null;
            try {
                if (response != null && response.isSuccessful()) {
                    token = (BaiduAccessToken) ResourceHelper.getInstance().fromJson(BaiduAccessToken.class, response.body().string());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This branch covers a null response, a non-2xx status, a read error, an unparsable
            // body and a body without a token.
            if (token == null || token.getAccessToken() == null) {
                BaiduYunPanApiClient.dispatchResult(-1, null, code, "token exchange failed", null,
                        BaiduYunPanAuthorizeActivity.sResultCallback);
                return;
            }
            // The token is stamped with the local time it arrived.
            token.setCreateTime(System.currentTimeMillis());
            BaiduYunPanApiClient.dispatchResult(0, token, code, "success", null, BaiduYunPanAuthorizeActivity.sResultCallback);
        }).start();
    }

    @Override
    public final void onAuthError(OauthResult result) {
        // The key is null here because no code was received.
        BaiduYunPanApiClient.dispatchResult(result.code, null, null, result.getMessage(), null,
                BaiduYunPanAuthorizeActivity.sResultCallback);
    }
}
