/*
 * One name/value pair; encoded picks addHeader over header when NetworkClient.buildRequest builds
 * a request.
 */
package app.net;

public final class FormField {
    public String name;
    public String value;
    public boolean encoded;
}
