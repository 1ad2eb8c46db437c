/*
 * Finishes an authorization attempt. On status 0 it builds a primary DBE_YunPanAccount from the
 * AccessToken fields and adds it to the AccountManager with false. It then asks the Baidu client
 * for user info, and a kind-0 YunPanCallback copies those details into the same account and adds
 * it again with true. On any other status it reports status 2, code -2 and an "authority failed:"
 * reason to the manager's listeners, and no account is created.
 */
package com.melsabex.android.app.aifm.assistant;

import com.melsabex.android.app.aifm.entities.DBE_YunPanAccount;

import org.ixrotor.dike.lib.yunpan.baidu.BaiduUploadFlow;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduYunPanApiClient;
import org.ixrotor.dike.lib.yunpan.baidu.UserInfoCallback;

import cloud.AccessToken;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import cloud.CloudDriver;
import cloud.ResultCallback;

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
    public final void onResponse(int status, String key, String message, String detail, Object authToken)
    {
        // The cast runs for every status, but the token is only read on the success path.
        AccessToken token = (AccessToken) authToken;
        if (status == 0) {
            DBE_YunPanAccount account = new DBE_YunPanAccount();
            account.setToken(token.getAccessToken());
            account.setYunPanType(yunPanType);
            account.setTokenExpireTime(token.getExpiresIn());
            account.setTokenCreateTime(token.getCreateTime());
            account.setCookies(token.getCookies());
            account.setPrimaryAccount(true);
            owner.addAccount(account, false);
            // This kind-0 callback keeps this object as owner and the new account as target;
            // YunPanCallback casts them back to these types.
            YunPanCallback cb = new YunPanCallback(this, 0, account);
            BaiduYunPanApiClient client = (BaiduYunPanApiClient) api;
            // Without an access token no request is made, and the callback is told -100
            // "unauthorized" straight away.
            if (client.getAccessToken() == null) {
                BaiduYunPanApiClient.dispatchResult(-100, null, "unauthorized", cb);
            } else {
                Observable source = Observable.just(cb);
                BaiduUploadFlow mapper = new BaiduUploadFlow(client, 6);
                // The request runs on the scheduler given to subscribeOn and results are delivered
                // on the one given to observeOn; the two UserInfoCallbacks handle success and error.
                source.map(mapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UserInfoCallback(client, cb, 0),
                        new UserInfoCallback(client, cb, 1));
            }
        } else {
            String reason = "authority failed:" + message;
            // The failure notice is sent while holding the manager's monitor, the same way
            // YunPanCallback reports a failed user-info request.
            synchronized (owner) {
                owner.notifyUploadStatus(2, key, -2, reason, null);
            }
        }
    }
}
