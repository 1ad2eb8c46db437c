package authresult;

/**
 * Stand-in for the sign-in SDK's result: 0 or an error code, a message and the authorisation code.
 */
public class OauthResult {
    public int code;
    public String message;
    public String authCode;

    public String getMessage() {
        return message == null ? "" : message;
    }
}
