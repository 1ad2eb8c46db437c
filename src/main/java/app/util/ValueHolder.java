package app.util;

/**
 * Exposes one untyped value through its single method, get2().
 */
public interface ValueHolder {
    Object get2();
}
