/*
 * Holds the single verifier given to every NetworkClient HTTP-role builder.
 */
package app.net;

public abstract class SslDefaults {
    public static final AllowAllVerifier allowAllVerifier = new AllowAllVerifier();

}
