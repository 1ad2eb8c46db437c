package app.fragment;

import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Inner entry of ViewPager Fragments.
 */
public final class PageEntry {

    public Class fragmentClass;
    public Bundle args;
    /**
     * Weak, so the fragment can be collected; it is then rebuilt from fragmentClass and args.
     */
    public WeakReference instance;
    
}
