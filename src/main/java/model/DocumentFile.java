/*
 * Each get builds a new fragment of the stored class through its no-argument constructor and gives
 * it the stored arguments.
 */
package model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.function.Supplier;

/**
 * Makes a new fragment of the given class with the given arguments.
 */
public final class DocumentFile implements Supplier<Fragment> {
    public final Class target;
    public final Bundle args;

    public DocumentFile(Class target, Bundle args) {
        this.target = target;
        this.args = args;
    }

    @Override
    public final Fragment get() {
        try {
            // A class that is not a Fragment fails here with a ClassCastException.
            Fragment fragment = (Fragment) target.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            // Supplier.get cannot throw checked exceptions, so reflection failures are rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
