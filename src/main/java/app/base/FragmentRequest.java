package app.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.function.Supplier;

/**
 * What FragmentNavigator shows: the fragment made by target, in containerId of fragmentManager,
 * under tag, with the four transition animations (0 for none).
 */
public final class FragmentRequest {
    public Context context;
    public FragmentManager fragmentManager;
    public int containerId;
    public String tag;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public boolean addToBackStack;
    public Supplier<Fragment> target;

    public final FragmentRequest build() {
        // Only these two are checked; a null tag falls back to the class name, and 0 animations
        // mean none.
        if (fragmentManager == null || target == null) {
            throw new IllegalStateException("fragmentManager and target must be set");
        }
        return this;
    }
}
