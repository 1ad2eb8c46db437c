package cloud;

/**
 * A signed-in cloud-disk account, as the account manager keeps it.
 */
public interface UserAccount {

    /**
     * One string holding every cookie; AccountManager splits it at semicolons.
     */
    String getCookies();

    long getId();

    String getNickName();

    String getToken();

    String getUid();

    String getUserName();

    int getYunPanType();

    boolean isPrimaryAccount();

    void setPrimaryAccount(boolean primary);
}
