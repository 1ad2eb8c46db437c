/*
 * Wraps System.arraycopy with an exclusive end index: arraycopy(4, 3, 5, a, a) copies a[3] and
 * a[4] into a[4] and a[5].
 */
package collections;

public abstract class ArrayUtils {
    public static final void arraycopy(int destinationOffset, int startIndex, int endIndex, Object[] source, Object[] destination) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }
}
