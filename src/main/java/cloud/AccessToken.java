package cloud;

/**
 * Token that the sign-in handed back for an account.
 */
public interface AccessToken {

    long getCreateTime();

    long getExpiresIn();

    String getAccessToken();

    String getCookies();
}
