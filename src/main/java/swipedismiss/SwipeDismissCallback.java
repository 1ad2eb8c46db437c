/*
 * Drives a horizontal swipe-to-dismiss drag for a SwipeDismissBehavior: it records the start
 * position on capture, clamps horizontal motion and pins vertical motion, fades the view with
 * distance, and on release chooses dismiss or return and starts a settle through behavior.a_4,
 * which SettleRunnable then carries to its end.
 */
package swipedismiss;

import android.view.View;
import android.view.ViewParent;

import com.bumptech.glide.c_2;
import com.google.android.material.behavior.SwipeDismissBehavior;

import viewsupport.ViewAnimationSupport;
import viewsupport.ViewLayoutSupport;

public final class SwipeDismissCallback extends c_2 {
    /**
     * -1 means no pointer holds the view; it is set on capture and cleared on release.
     */
    public int activePointerId = -1;
    public final SwipeDismissBehavior behavior;
    /**
     * Left edge at capture; every offset, clamp and target here is measured from it.
     */
    public int startLeft;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void E(View view, int pointerId) {
        this.activePointerId = pointerId;
        this.startLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior behavior = this.behavior;
            behavior.c = true;
            parent.requestDisallowInterceptTouchEvent(true);
            behavior.c = false;
        }
    }

    @Override
    public final void F(int state) {
        behavior.getClass();
    }

    @Override
    public final void G(View child, int left, int top) {
        // Alpha is 1 up to width×f from the start, 0 beyond width×g, and linear in between, e.g.
        // width 200, f 0.1, g 0.6 and a 70 px move give 1 − 50/100 = 0.5.
        float startAlphaSwipeDistance = ((float) child.getWidth()) * behavior.f;
        float endAlphaSwipeDistance = ((float) child.getWidth()) * behavior.g;
        float swipeDistance = (float) Math.abs(left - this.startLeft);
        if (swipeDistance <= startAlphaSwipeDistance) {
            child.setAlpha(1.0F);
        } else if (swipeDistance >= endAlphaSwipeDistance) {
            child.setAlpha(0.0F);
        } else {
            float fraction = 1.0F - (swipeDistance - startAlphaSwipeDistance) / (endAlphaSwipeDistance - startAlphaSwipeDistance);
            child.setAlpha(Math.min(Math.max(0.0F, fraction), 1.0F));
        }
        return;
    }

    @Override
    public final void H(View child, float xvel, float yvel) {
        activePointerId = -1;
        int childWidth = child.getWidth();

        boolean dismiss;
        int targetLeft;

        // With velocity, behavior.d decides: 2 dismisses either way, 0 only toward the end edge
        // (right in LTR), 1 only toward the start edge, and any other value never.
        if (xvel != 0.0F) {
            boolean isRtl = ViewLayoutSupport.getLayoutDirection(child) == 1;
            int dismissDirection = behavior.d;
            if (dismissDirection == 2) {
                dismiss = true;
            } else if (dismissDirection == 0) {
                if (isRtl) {
                    dismiss = xvel < 0.0F;
                } else {
                    dismiss = xvel > 0.0F;
                }
            } else if (dismissDirection == 1) {
                if (isRtl) {
                    dismiss = xvel > 0.0F;
                } else {
                    dismiss = xvel < 0.0F;
                }
            } else {
                dismiss = false;
            }
        } else {
            // Without velocity the drag distance decides, e.g. width 200 and behavior.e 0.5 give a
            // threshold of 100, so an offset of -120 dismisses.
            int offset = child.getLeft() - this.startLeft;
            int threshold = Math.round((float) child.getWidth() * behavior.e);
            dismiss = Math.abs(offset) >= threshold;
        }

        if (dismiss) {
            // A leftward fling exits left; otherwise the exit side follows which side of startLeft
            // the view now sits on.
            if (xvel < 0.0F) {
                targetLeft = this.startLeft - childWidth;
            } else {
                if (child.getLeft() >= this.startLeft) {
                    targetLeft = this.startLeft + childWidth;
                } else {
                    targetLeft = this.startLeft - childWidth;
                }
            }
        } else {
            targetLeft = this.startLeft;
        }

        // A frame callback is posted only when settling has started, and it keeps the motion
        // going; with nothing to settle a dismissal is reported at once.
        if (behavior.a_4.settleCapturedViewAt(targetLeft, child.getTop())) {
            SettleRunnable runnable = new SettleRunnable(behavior, child, dismiss);
            ViewAnimationSupport.postOnAnimation(child, runnable);
        } else if (dismiss && behavior.getListener() != null) {
            behavior.getListener().onDismiss(child);
        }
    }

    @Override
    public final boolean N(View child, int pointerId) {
        // A second pointer cannot take a view already held, and behavior.s must also accept the
        // child.
        return (this.activePointerId == -1 || this.activePointerId == pointerId) && behavior.s(child);
    }

    @Override
    public final int h(View child, int left) {
        boolean isRtl = ViewLayoutSupport.getLayoutDirection(child) == 1;
        int minLeft, maxLeft;
        int dismissDirection = behavior.d;
        if (dismissDirection == 0) {
            if (isRtl) {
                minLeft = this.startLeft - child.getWidth();
                maxLeft = this.startLeft;
            } else {
                minLeft = this.startLeft;
                maxLeft = this.startLeft + child.getWidth();
            }
        } else if (dismissDirection == 1) {
            if (isRtl) {
                minLeft = this.startLeft;
                maxLeft = this.startLeft + child.getWidth();
            } else {
                minLeft = this.startLeft - child.getWidth();
                maxLeft = this.startLeft;
            }
        } else {
            minLeft = this.startLeft - child.getWidth();
            maxLeft = this.startLeft + child.getWidth();
        }
        return Math.min(Math.max(minLeft, left), maxLeft);
    }

    @Override
    public final int i(View child, int top) {
        return child.getTop();
    }

    @Override
    public final int x(View child) {
        return child.getWidth();
    }
}
