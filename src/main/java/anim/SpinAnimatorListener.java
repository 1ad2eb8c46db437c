package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener of a row's spinning upload flag: when the spin is cancelled or ends, the flag stands
 * upright again.
 */
public final class SpinAnimatorListener extends AnimatorListenerAdapter {
    public final View view;

    public SpinAnimatorListener(View view) {
        this.view = view;
    }

    /**
     * cancel() also fires onAnimationEnd, so the rotation is reset twice with the same result.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        view.setRotation(0f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setRotation(0f);
    }
}
