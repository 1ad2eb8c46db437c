/*
 * Advances one frame of a drag-helper settle for a swiped view, reposting itself on each animation
 * frame while behavior.a_4 still has motion left. SwipeDismissCallback creates it after a settle
 * starts.
 */
package swipedismiss;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import draghelper.DragHelper;
import viewsupport.ViewAnimationSupport;

public final class SettleRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    /**
     * When true, the end of the settle is reported to the behavior's listener as a dismissal.
     */
    public final boolean dismiss;

    public SettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public final void run() {
        DragHelper dragHelper = behavior.a_4;
        // A null helper or a finished settle ends the repost loop; a dismissing settle then
        // reports the dismissal.
        if (dragHelper != null && dragHelper.continueSettling()) {
            ViewAnimationSupport.postOnAnimation(this.view, this);
        } else if (dismiss && behavior.getListener() != null) {
            behavior.getListener().onDismiss(this.view);
        }
    }
}
