package oauth;

import authresult.OauthResult;

/**
 * Stand-in for the sign-in SDK's listener: the authorisation code, or the error code.
 */
public interface AuthCallback {
    void onAuthCodeReceived(OauthResult result);

    void onAuthError(OauthResult result);
}
