package oauth;

/**
 * Stand-in for the sign-in SDK's registry of the app's sign-in account (its app key): the
 * stand-in is always set up, so there is one.
 */
public class SessionHelper {
    public static Object getCurrentAccount() {
        return "stand-in";
    }
}
