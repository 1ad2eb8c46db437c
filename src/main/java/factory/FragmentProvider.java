package factory;

import androidx.fragment.app.Fragment;

import com.melsabex.android.app.aifm.ui.fragments.files.scene.SceneExplorerViewPagerFragment;

import java.util.function.Supplier;

/**
 * Hands a fragment to FragmentNavigator: kind 25 the fragment it was given, any other kind a new
 * scene result page.
 */
public final class FragmentProvider implements Supplier<Fragment> {
    public final int kind;
    public final Object target;

    public FragmentProvider(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public FragmentProvider(Object target) {
        // Kind 0, so get always builds a new scene result page.
        this(0, target);
    }

    @Override
    public final Fragment get() {
        // Kind 25 returns the same fragment on every call; every other kind builds a new one each
        // time.
        if (25 == kind) {
            return (Fragment) target;
        }
        return new SceneExplorerViewPagerFragment();
    }
}
