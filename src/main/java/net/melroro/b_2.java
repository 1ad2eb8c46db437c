/*
 * Manages a disposable held in an AtomicReference, with DISPOSED as the final marker value.
 */
package net.melroro;

import e1.s_2;

import app.util.d_2;

import java.util.concurrent.atomic.AtomicReference;

public enum b_2 implements o8.b_2 {

    //Dispose执行完成
    DISPOSED;

    /**
     * Sets field to d and returns true only while field is null. Otherwise it disposes d, reports
     * an s_2 to d_2.M unless field holds DISPOSED, and returns false. A null d throws.
     */
    public static boolean c(
            AtomicReference<o8.b_2> field,
            o8.b_2 d) {
        if (d == null) {
            throw new NullPointerException("d is null");
        }
        do {
            if (field.compareAndSet(null, d)) {
                return true;
            }
        } while (field.get() == null);

        d.a();
        if (field.get() != DISPOSED) {
            d_2.M(
                    new s_2("Disposable already set!"));
        }
        return false;
    }

    /**
     * getAndSet swaps in DISPOSED atomically, so only the caller whose swap removed a live value
     * disposes it.
     */
    public static void b(AtomicReference<o8.b_2> field) {
        o8.b_2 current = field.get();
        b_2 d = DISPOSED;
        if (current != d) {
            current = field.getAndSet(d);
            if (current != d && current != null) {
                current.a();
            }
        }
    }

    private b_2() {}


    @Override
    public final void a() {}
}
