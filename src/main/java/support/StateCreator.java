/*
 * Parcelable creator that builds a savedstate.SavedState for kind 8 and returns null for any other
 * kind.
 */
package support;

import android.os.Parcel;
import android.os.Parcelable;

import savedstate.SavedState;

/**
 * Creator of saved view states, picked by kind. Kind 8: savedstate.SavedState.
 */
public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return kind == 8 ? new SavedState(source, loader) : null;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Without a class loader, it delegates with null, which is passed on to SavedState as its
        // loader.
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        // Arrays follow the same kind rule.
        return kind == 8 ? new SavedState[size] : null;
    }
}
