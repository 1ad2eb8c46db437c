/*
 * Saved view state that carries one boolean, flag, after the superclass state. writeToParcel
 * writes it as int 1 or 0 after super's data, and the Parcel constructor reads it back in that
 * same order, so both sides must change together.
 */
package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import support.StateCreator;

public final class SavedState extends AbsSavedState {

    public boolean flag = false;

    public SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        flag = source.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(flag ? 1 : 0);
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new StateCreator(8);

}
