/*
 * Lookup key built from a model plus width and height, drawn from a shared pool so instances can
 * be reused. Equality and hashing cover all three fields.
 */
package app.loader;

import java.util.ArrayDeque;

@SuppressWarnings("rawtypes,unchecked")
public final class PooledLoadKey {
    public static final ArrayDeque POOL = new ArrayDeque<>(0);
    public int width;
    public Object model;
    public int height;

    public PooledLoadKey() {
    }

    // Reuses a pooled instance when one is available.
    @SuppressWarnings("rawtypes")
    public static PooledLoadKey obtain(Object model) {
        PooledLoadKey key;
        // The lock is held only around poll. An empty deque returns null, which leads to a new
        // instance.
        synchronized (POOL) {
            key = (PooledLoadKey) POOL.poll();
        }
        if (key == null) {
            key = new PooledLoadKey();
        }

        key.model = model;
        // Both dimensions are reset because a pooled instance keeps whatever values it last held.
        key.height = 0;
        key.width = 0;
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PooledLoadKey)) {
            return false;
        } else {
            PooledLoadKey other = (PooledLoadKey) o;
            return this.height == other.height && this.width == other.width && model.equals(other.model);
        }
    }

    @Override
    public int hashCode() {
        // With width 2 and height 3 this gives 31*(62+3) = 2015 plus the model hash. Straight
        // after obtain, both dimensions are 0, so the hash equals model.hashCode().
        return 31 * (31 * this.width + this.height) + this.model.hashCode();
    }
}
