/*
 * Computes a value once, on first request, and caches it using double-checked locking: getValue
 * returns the cached value without locking once it is set, and otherwise locks on this object,
 * checks again, runs the factory, stores the result and drops the factory.
 */
package app.util;

import androidx.activity.s_2;

import function.ValueFactory;

import java.io.Serializable;

import v3.ToastUtils;

public final class SafeLazy implements Serializable {
    /**
     * Volatile so a value written inside the lock is seen by threads reading on the unlocked path;
     * UninitializedValue.instance marks not yet computed.
     */
    public volatile Object _value;
    public ValueFactory initializer;
    public final Object lock;

    public SafeLazy(s_2 value) {
        this.initializer = value;
        this._value = UninitializedValue.instance;
        this.lock = this;
    }

    public final Object getValue() {
        Object d;
        Object t = this._value;
        if (t != UninitializedValue.instance) {
            return t;
        }
        synchronized (this.lock) {
            // Read again under the lock because another thread may have finished initializing
            // while this one waited.
            d = this._value;
            if (d == UninitializedValue.instance) {
                ValueFactory value = this.initializer;
                ToastUtils.checkNotNull(value);
                d = value.create();
                this._value = d;
                // Dropping the factory lets whatever it refers to be collected once the value
                // exists.
                this.initializer = null;
            }
        }
        return d;
    }

    @Override
    public final String toString() {
        // Reports the state without triggering initialization.
        return this._value != UninitializedValue.instance ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
