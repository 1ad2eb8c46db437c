/*
 * Passes a user-info result or error to one callback through dispatchSimpleResult. Kind 0 reports
 * the info with 0, or -1 when the info is null; any other kind reports the Throwable's message
 * with -1.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import io.reactivex.functions.Consumer;

import com.melsabex.android.app.aifm.assistant.YunPanCallback;

import org.ixrotor.dike.lib.yunpan.IYunPanUserInfo;

import cloud.ResultCallback;

// 查询配额用户信息
public final class UserInfoCallback implements Consumer {
    public final BaiduYunPanApiClient service;
    public final int kind;
    public final ResultCallback callback;

    /**
     * kind chooses success or error handling; the YunPanCallback is stored as a ResultCallback.
     */
    public UserInfoCallback(BaiduYunPanApiClient service, YunPanCallback callback, int kind) {
        this.kind = kind;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void accept(Object result) {
        switch (kind) {
            case 0:
                IYunPanUserInfo info = (IYunPanUserInfo) result;

                if (info != null) {
                    BaiduYunPanApiClient.dispatchSimpleResult(0, info, "success", callback);
                } else {
                    BaiduYunPanApiClient.dispatchSimpleResult(-1, null, "failed", callback);
                }
                break;
            default:
                Throwable e = (Throwable) result;
                BaiduYunPanApiClient.dispatchSimpleResult(-1, null, e.getMessage(), callback);
        }
    }
}
