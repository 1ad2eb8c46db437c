/*
 * Provides an always-empty t8.a: c returns null, isEmpty is true, clear and a do nothing, and b
 * rejects every value.
 */
package net.melroro;

public enum c_2 implements t8.a {

    INSTANCE,
    NEVER;

    @Override
    public boolean b(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public Object c() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void clear() {

    }

    @Override
    public int e() {
        return 2;
    }

    @Override
    public void a() {

    }

}
