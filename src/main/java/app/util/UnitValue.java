/*
 * Holds one shared instance, and its toString returns kotlin.Unit.
 */
package app.util;

public final class UnitValue {

    public static final UnitValue instance  = new UnitValue();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
