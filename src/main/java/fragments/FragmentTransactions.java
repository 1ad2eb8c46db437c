package fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import navigation.NavigationHelper;

/**
 * Hides one fragment of a page's set and hands the manager on to the next call.
 */
public final class FragmentTransactions {

    public static FragmentManager hideByClass(Class cls, FragmentManager manager, Fragment owner) {
        NavigationHelper.hideFragment(manager, cls.getName());
        return manager;
    }
}
