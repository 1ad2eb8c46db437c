/*
 * Holds three untyped values; update code stores a Boolean, an UpdateInfo and a flag.
 */
package app.update;

public final class Triple {
    public Object first;
    public Object second;
    public Object third;
}
