/*
 * Animator listener for FastScroller that, when a hide animation ends or is cancelled, sets the
 * animated view to GONE and clears the scroller's matching animator field. Mode 1 handles
 * indicatorView and indicatorAnimator; mode 3 handles scrollbarView and scrollbarAnimator. Any
 * other mode only runs the adapter's default.
 */
package widget.fastscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FastScrollAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final FastScroller scroller;

    public FastScrollAnimatorListener(FastScroller fastScroller, int mode) {
        this.mode = mode;
        this.scroller = fastScroller;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int mode = this.mode;
        FastScroller fastScroller = this.scroller;
        switch (mode) {
            case 1:
                super.onAnimationEnd(animator);
                // 8 is View.GONE, so the indicator stops taking layout space once hidden.
                fastScroller.indicatorView.setVisibility(8);
                // Dropping the reference marks that no indicator animation is running.
                fastScroller.indicatorAnimator = null;
                break;
            case 3:
                super.onAnimationEnd(animator);
                fastScroller.scrollbarView.setVisibility(8);
                fastScroller.scrollbarAnimator = null;
                break;
            default:
                super.onAnimationEnd(animator);
                break;
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        int mode = this.mode;
        FastScroller fastScroller = this.scroller;
        // Animator.cancel calls onAnimationCancel and then onAnimationEnd, so these steps run
        // twice; setting GONE and null again changes nothing.
        switch (mode) {
            case 1:
                super.onAnimationCancel(animator);
                fastScroller.indicatorView.setVisibility(8);
                fastScroller.indicatorAnimator = null;
                break;
            case 3:
                super.onAnimationCancel(animator);
                // Hides the scrollbar even if the slide-out was interrupted midway.
                fastScroller.scrollbarView.setVisibility(8);
                fastScroller.scrollbarAnimator = null;
                break;
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }
}
