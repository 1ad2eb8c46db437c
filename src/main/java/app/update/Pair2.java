/*
 * Holds two untyped values in public mutable fields.
 */
package app.update;

public final class Pair2 {
    public Object first;
    public Object second;
}
