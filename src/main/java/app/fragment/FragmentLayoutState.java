/*
 * Carries FragmentLayout's current tag string through saved view state. writeToParcel writes it
 * after the parent state, and the Parcel constructor reads it back in the same order, so the two
 * must stay in step.
 */
package app.fragment;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class FragmentLayoutState extends View.BaseSavedState {
	
	public String curFragmentTag;
	
	public FragmentLayoutState(Parcelable superState) {
		super(superState);
	}

	public FragmentLayoutState(Parcel in) {
		super(in);
		curFragmentTag = in.readString();
	}

	@Override 
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(curFragmentTag);
	}

	@Override
	public String toString() {
		return "FragmentLayout.SavedState{"
			+ Integer.toHexString(System.identityHashCode(this))
			+ " curFragmentTag=" + curFragmentTag + "}";
	}

	public static final Creator<FragmentLayoutState> CREATOR = new app.util.ParcelCreator(20);

}
