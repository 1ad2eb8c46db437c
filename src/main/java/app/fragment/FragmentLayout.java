package app.fragment;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.melsabex.android.app.aifm.R;

import java.util.ArrayList;

/**
 * Base for layouts that contain a container of information managed by a Fragment.
 * This class must be extended.
 */
public abstract class FragmentLayout extends FrameLayout {

	public final ArrayList tags;

	/**
	 * 当前Tag.
	 */
	public FragmentTag currentTag;
	public FragmentManager fragmentManager;

    /**
     * 完成需要的创建步骤，请在构造函数之后，初始化子元素时使用。
     */
    public void setup(FragmentManager needFragmentManager) {
		fragmentManager = needFragmentManager;
		// Make sure there is a default ID.
		if (getId() == -1) {
		    setId(R.id.fl_fragment_container);
		}
	}

	public FragmentLayout(Context context) {
		super(context);
		tags = new ArrayList();
	}

	@Override
	public final void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from onSaveInstanceState below; any other Parcelable
		// throws ClassCastException.
		FragmentLayoutState myState = (FragmentLayoutState)state;
		super.onRestoreInstanceState(myState.getSuperState());
		
		FragmentTag newTag = new FragmentTag(myState.curFragmentTag);
		FragmentTag tag = null;
		// Linear scan by tag string; with duplicate strings the last match wins.
		for (int i = 0; i < tags.size(); i++) {
			FragmentTag oldTag = (FragmentTag)tags.get(i);
			if (oldTag.tag.equals(newTag.tag)) {
				tag = oldTag;
			}
		}
	
		// A saved tag that matches no registered tag leaves the layout unchanged.
		if (tag == null) {
			return;
		}
		
		// Restoring the tag that is already current does nothing.
		if (currentTag == tag) {
			return;
		}
		
		FragmentManager fm = fragmentManager;
		androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
		
		// A tag carries no fragment to switch to.
		getContext();
		throw new NullPointerException();
	}

	@Override
	public final Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		FragmentLayoutState state = new FragmentLayoutState(superState);
		// currentTag must be set before the state is saved, or this throws NullPointerException.
		state.curFragmentTag = currentTag.tag;
		return state;
	}

}
