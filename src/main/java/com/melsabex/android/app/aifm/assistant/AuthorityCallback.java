package com.melsabex.android.app.aifm.assistant;

import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;

import org.ixrotor.dike.lib.yunpan.baidu.BaiduUploadFlow;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduYunPanApiClient;
import org.ixrotor.dike.lib.yunpan.baidu.UserInfoCallback;

import cloud.AuthToken;
import cloud.CloudDriver;
import cloud.ResultCallback;

/**
 * Callback after an authorization attempt: on success it stores the token as a primary account,
 * then fetches user info to fill in the profile.
 */
public final class AuthorityCallback extends ResultCallback
{
    public final AccountManager owner;
    public final int yunPanType;
    public final CloudDriver api;
    
    public AuthorityCallback(AccountManager owner, int yunPanType, CloudDriver api)
    {
        super();
        this.owner = owner;
        this.yunPanType = yunPanType;
        this.api = api;
    }

    @Override
    public final void onResult(int status, String key, String message, String detail, Object authToken)
    {
        AuthToken token = (AuthToken) authToken;
        if (status == 0) {
            DBE_YunPanAccount account = new DBE_YunPanAccount();
            account.setToken(token.getToken());
            account.setYunPanType(yunPanType);
            account.setTokenExpireTime(token.getExpireTime());
            account.setTokenCreateTime(token.getCreateTime());
            account.setCookies(token.getCookies());
            account.setPrimaryAccount(true);
            // The account is added first without a profile; the YunPanCallback adds it again with
            // user fields once user info arrives.
            owner.addAccount(account, false);
            YunPanCallback cb = new YunPanCallback(this, 0, account);
            BaiduYunPanApiClient client = (BaiduYunPanApiClient) api;
            // A missing access token short-circuits to -100 "unauthorized", which YunPanCallback
            // reports as a -3 failure.
            if (client.getAccessToken() == null) {
                BaiduYunPanApiClient.dispatchResult(-100, null, "unauthorized", cb);
            } else {
                v8.d_2 source = qa.a.q(cb);
                BaiduUploadFlow mapper = new BaiduUploadFlow(client, 6);
                // The request runs on the scheduler given to P and results are delivered on the
                // one given to v; the two UserInfoCallbacks handle success and error.
                new v8.f_2(source, mapper, 0).P(z8.e_2.a).v(n8.c_2.a())
                        .K(new UserInfoCallback(client, cb, 0),
                        new UserInfoCallback(client, cb, 1));
            }
        } else {
            // Authorization failure is reported to listeners with code -2, different from the -3
            // used for user info failure.
            String reason = "authority failed:" + message;
            synchronized (owner) {
                owner.notifyUploadStatus(2, key, -2, reason, null);
            }
        }
    }
}
