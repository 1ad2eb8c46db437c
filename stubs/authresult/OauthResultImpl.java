package authresult;

/**
 * Stand-in for the sign-in SDK's result class.
 */
public class OauthResultImpl extends OauthResult {
}
