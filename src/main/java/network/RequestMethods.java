/*
 * Maps method codes to names and zero-based indexes, and copies leading codes out of CODES.
 */
package network;

public abstract class RequestMethods {

    public static final int[] CODES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    public static String methodName(final int method) {
        switch (method) {
            case 1:
                return "GET";
            case 2:
                return "POST";
            default:
                return "null";
        }
    }

    /**
     * 1 maps to 0 and 2 to 1; throwing null raises NullPointerException for code 0.
     */
    public static int zeroBasedIndex(final int method) {
        if (method == 0) throw null;
        return method - 1;
    }

    /**
     * prefix(3) returns {1, 2, 3}; an n above 10 fails in arraycopy.
     */
    public static int[] prefix(final int n) {
        int[] result = new int[n];
        System.arraycopy(CODES, 0, result, 0, n);
        return result;
    }
}
