package app.defaults;

/**
 * The callback used when no other is given; it does nothing.
 */
public final class DefaultCallback {
    /**
     * One shared instance; it holds no state.
     */
    public static final DefaultCallback INSTANCE = new DefaultCallback();
}
