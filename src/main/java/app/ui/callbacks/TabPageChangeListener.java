/*
 * Keeps a TabLayout in step with a ViewPager. It records the last two scroll states, moves the tab
 * indicator while pages scroll, and selects the matching tab when a page is chosen. Modes 0 and 1
 * reach the TabLayout and pager adapter through their fragment target and also notify the selected
 * page fragment. Mode 2 holds the TabLayout weakly, only syncs tabs, and does nothing once the
 * TabLayout is collected. The state pair is 0 until the first state change, and it decides whether
 * tab text and indicator move.
 */
package app.ui.callbacks;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melsabex.android.app.aifm.ui.fragments.MainTabFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.scene.SceneExplorerViewPagerFragment;
import com.melsabex.android.app.framework.base.ui.fragments.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * ViewPager scroll states are 0 idle, 1 dragging and 2 settling. previousState holds the value
     * from before the latest change.
     */
    public int currentState;
    public int previousState;

    public final int mode;
    public final Object target;

    public TabPageChangeListener(TabLayout tabLayout) {
        mode = 2;
        // Held weakly so this listener does not keep the TabLayout alive. The one-argument
        // constructor always uses mode 2.
        target = new WeakReference<TabLayout>(tabLayout);
    }

    public TabPageChangeListener(BaseFragment fragment, int mode) {
        this.mode = mode;
        this.target = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (mode) {
            case 0:
            case 1:
                previousState = currentState;
                currentState = state;
                break;
            default:
            case 2:
                previousState = currentState;
                currentState = state;
                TabLayout tabLayout = (TabLayout) ((WeakReference) target).get();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        switch (mode) {
            case 0:
                MainTabFragment m = (MainTabFragment) target;
                // Text follows the scroll unless the pager is settling without a drag. The
                // indicator moves unless the pager settles straight from idle. A released drag (1
                // then 2) updates both; a programmatic jump (0 then 2) updates neither.
                m.tabLayout.setScrollPosition(position, positionOffset, currentState != 2
                        || previousState == 1,
                        !(currentState == 2 && previousState == 0));
                break;
            case 1:
                SceneExplorerViewPagerFragment scm = (SceneExplorerViewPagerFragment) target;
                scm.tabLayout.setScrollPosition(position, positionOffset, currentState != 2
                        || previousState == 1,
                        !(currentState == 2 && previousState == 0));
                break;
            default:
            case 2:
                TabLayout tabLayout = (TabLayout) ((WeakReference) target).get();
                if (tabLayout != null) {
                    tabLayout.setScrollPosition(position, positionOffset, currentState != 2
                                    || previousState == 1,
                        !(currentState == 2 && previousState == 0));
                }
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        Class pageBase;
        switch (mode) {
            case 0:
                MainTabFragment m = (MainTabFragment) target;
                // Selecting only when the tab differs avoids reselecting the tab, and the bound
                // check skips pages that have no tab.
                if (m.tabLayout.getSelectedTabPosition() != position && position < m.tabLayout.getTabCount()) {
                    // Settling straight from idle is the case where onPageScrolled kept the
                    // indicator still, so selection moves it here. For example, states 0 then 2
                    // give true, and 1 then 2 give false.
                    boolean updateIndicator = (currentState == 0
                            || (currentState == 2 && previousState == 0));
                    m.tabLayout.selectTab(m.tabLayout.getTabAt(position), updateIndicator);
                }
                pageBase = BaseFragment.class;
                // The page fragment comes from the pager adapter and receives deliverOrDefer(null)
                // only if it is a BaseFragment.
                Fragment pageFragment = m.pagerAdapter.instantiateFragment(position);
                if (pageBase.isInstance(pageFragment)) {
                    ((BaseFragment) pageFragment).deliverOrDefer(null);
                }
                break;
            case 1:
                SceneExplorerViewPagerFragment scm = (SceneExplorerViewPagerFragment) target;
                if (scm.tabLayout.getSelectedTabPosition() != position && position < scm.tabLayout.getTabCount()) {
                    boolean updateIndicator = (currentState == 0
                            || (currentState == 2 && previousState == 0));
                    scm.tabLayout.selectTab(scm.tabLayout.getTabAt(position), updateIndicator);
                }
                pageBase = BaseFragment.class;
                pageFragment = scm.pagerAdapter.instantiateFragment(position);
                if (pageBase.isInstance(pageFragment)) {
                    ((BaseFragment) pageFragment).deliverOrDefer(null);
                }
                break;
            default:
            case 2:
                // Mode 2 only syncs the tab and notifies no page fragment.
                TabLayout tabLayout = (TabLayout) ((WeakReference) target).get();
                if (tabLayout != null) {
                    if (tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
                        boolean updateIndicator = (currentState == 0
                                || (currentState == 2 && previousState == 0));
                        tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator);
                    }
                }
                break;
        }

    }
}
