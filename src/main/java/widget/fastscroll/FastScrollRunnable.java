/*
 * Runnable posted for FastScroller: mode 0 runs the scroller's pending action. Any other mode
 * stops the current scrollbar animation and slides the scrollbar out while fading it.
 */
package widget.fastscroll;

import com.melsabex.android.app.aifm.R;

public final class FastScrollRunnable implements Runnable {
    public final int mode;
    public final FastScroller scroller;

    public FastScrollRunnable(FastScroller fastScroller, int mode) {
        this.mode = mode;
        this.scroller = fastScroller;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        FastScroller fastScroller = this.scroller;
        switch (mode) {
            case 0:
                FastScroller.runPendingAction(fastScroller);
                return;
            default:
                fastScroller.cancelScrollbarAnimation();
                // The slide distance equals the scrollbar's end padding, converted to float.
                float dimensionPixelSize = fastScroller.getResources().getDimensionPixelSize(R.dimen.fastscroll_scrollbar_padding_end);
                // Over 300 ms the bar moves right and fades to 0; the mode 3 listener then sets it
                // GONE and clears scrollbarAnimator.
                fastScroller.scrollbarAnimator = fastScroller.scrollbarView.animate().translationX(dimensionPixelSize).alpha(0.0f).setDuration(300L).setListener(new FastScrollAnimatorListener(fastScroller, 3));
                return;
        }
    }
}
