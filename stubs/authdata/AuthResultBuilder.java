package authdata;

import org.json.JSONObject;

import authresult.OauthResult;

/**
 * Stand-in for the sign-in SDK's result that carries the answer as JSON.
 */
public class AuthResultBuilder extends OauthResult {
    public final JSONObject json = new JSONObject();
}
