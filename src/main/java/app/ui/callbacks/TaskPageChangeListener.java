/*
 * Drives the task manager's custom indicator from a ViewPager. It scrolls the indicator container
 * in step with page drags and focuses the chosen index on selection. On selection it then gives
 * the selected page fragment deliverOrDefer(null) if that fragment is a BaseFragment.
 */
package app.ui.callbacks;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melsabex.android.app.aifm.ui.fragments.TaskManagerFragment;
import com.melsabex.android.app.framework.base.ui.fragments.BaseFragment;

public final class TaskPageChangeListener implements ViewPager.OnPageChangeListener {

    public final TaskManagerFragment fragment;

    public TaskPageChangeListener(TaskManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int distance = (int) (positionOffset * fragment.indicator.getSlideBarWidth());
        int itemWidth = fragment.indicator.slideBarWidth;
        // With position 1, offset 0.5 and both widths 200, distance is 100. The container then
        // scrolls to -300, which shifts its content 300 px right.
        int indicatorScrollOffset = -(position * itemWidth + distance);
        fragment.indicator.indicatorContainer.scrollTo(indicatorScrollOffset, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.indicator.setFocusedIndex(position);
        Class pageBase = BaseFragment.class;
        Fragment pageFragment = fragment.pagerAdapter.instantiateFragment(position);
        if (pageBase.isInstance(pageFragment)) {
            ((BaseFragment) pageFragment).deliverOrDefer(null);
        }
    }
}
