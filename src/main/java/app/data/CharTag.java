/*
 * Holds a character paired with a text label as two public mutable fields.
 */
package app.data;

public final class CharTag {
    public char symbol;

    public String label;
}
