package authcallback;

import authresult.OauthResult;

/**
 * Stand-in for the sign-in SDK's result listener of its web screen.
 */
public abstract class ResultStub {
    public abstract void onResult(OauthResult result);
}
