package widget.fastscroll;

import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * The fast-scroll bar beside a list: a scrollbar and an indicator that fade out once scrolling
 * stops.
 */
public class FastScroller extends FrameLayout {
    public final View scrollbarView;
    public final View indicatorView;
    public ViewPropertyAnimator scrollbarAnimator;
    public ViewPropertyAnimator indicatorAnimator;

    public FastScroller(Context context) {
        super(context);
        scrollbarView = new View(context);
        indicatorView = new View(context);
        // FrameLayout draws children in order, so the indicator lies over the scrollbar.
        addView(scrollbarView);
        addView(indicatorView);
    }

    /**
     * The pending action: fades the indicator out; listener mode 1 hides it and clears
     * indicatorAnimator.
     */
    public static void runPendingAction(FastScroller scroller) {
        if (scroller.indicatorAnimator != null) {
            // Cancels the fade already running, so the new 100 ms fade starts from the current
            // alpha.
            scroller.indicatorAnimator.cancel();
        }
        // The listener is made for mode 1, which hides the indicator and clears this field.
        scroller.indicatorAnimator = scroller.indicatorView.animate().alpha(0.0f).setDuration(100L).setListener(new FastScrollAnimatorListener(scroller, 1));
    }

    public final void cancelScrollbarAnimation() {
        // Nothing to cancel when no scrollbar animation has been started.
        if (scrollbarAnimator != null) {
            scrollbarAnimator.cancel();
        }
    }
}
