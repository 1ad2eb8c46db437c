package app.fragment;

import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Inner entry of ViewPager Fragments.
 */
public final class PageEntry {

    public Class fragmentClass;
    public Bundle arguments;
    /**
     * Weak, so the fragment can be collected; it is then rebuilt from fragmentClass and arguments.
     */
    public WeakReference instance;
    
}
