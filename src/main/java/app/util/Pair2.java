/*
 * Immutable pair of two values of any type, possibly null, with equality, hashing and a "(first,
 * second)" string built from both.
 */
package app.util;

import java.io.Serializable;

import java.util.Objects;

public final class Pair2 implements Serializable {
    public final Object first;

    public final Object second;

    public Pair2(Object a, Object b) {
        this.first = a;
        this.second = b;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair2)) {
            return false;
        }
        Pair2 other2 = (Pair2) other;
        // Objects.equals treats two nulls as equal, so pairs holding nulls in the same slots are
        // equal.
        if (!Objects.equals(this.first, other2.first)) {
            return false;
        }
        if (!Objects.equals(this.second, other2.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int firstHash;
        Object a = this.first;
        int secondHash = 0;
        if (a == null) {
            firstHash = 0;
        } else {
            firstHash = a.hashCode();
        }
        // The result is 31 times the first hash plus the second, with null counting as 0: first
        // "a" (hash 97) and second null give 3007.
        int result = firstHash * 31;
        Object b = this.second;
        if (b != null) {
            secondHash = b.hashCode();
        }
        return result + secondHash;
    }

    @Override
    public final String toString() {
        // A pair of 1 and null prints as (1, null).
        StringBuilder sb = new StringBuilder("(");
        sb.append(this.first);
        sb.append(", ");
        sb.append(this.second);
        sb.append(')');
        return sb.toString();
    }
}
