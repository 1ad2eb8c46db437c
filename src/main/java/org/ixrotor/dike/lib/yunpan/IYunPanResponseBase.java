/*
 * Declares the status codes and errno accessor shared by every cloud drive response; zero means
 * success and the negatives mark failures.
 */
package org.ixrotor.dike.lib.yunpan;

import com.melsabex.android.app.framework.base.assistant.IKeep;

public interface IYunPanResponseBase extends IKeep {
    // 0             正确返回
    int CODE_SUCCESS = 0;

    /**
     * Fallback code for failures that map to no more specific value.
     */
    int CODE_ERROR_UNKNOWN = -1;

    // -6            用户登录授权过期，需要进行oauth2认证后才能使用
    int CODE_ERROR_YUNPAN_ACCOUNT_AUTHORIZATION_FAILED = -6;

    /**
     * Reported when no drive account is available for a request.
     */
    int CODE_ERROR_NO_YUNPAN_ACCOUNT = -20;

    int getErrno();
}
