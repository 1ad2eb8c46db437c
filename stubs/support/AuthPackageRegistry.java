package support;

import java.util.HashMap;

/**
 * Stand-in for the sign-in SDK's list of apps that can sign in (package pattern to signature):
 * none here, so sign-in goes through the web.
 */
public class AuthPackageRegistry {
    public static final HashMap<String, String> signatures = new HashMap<>();
}
