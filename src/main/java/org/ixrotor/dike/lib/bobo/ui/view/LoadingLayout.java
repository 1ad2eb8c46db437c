/*
 * Lays out a centred vertical column with a spinning progress wheel above a single-line white
 * caption, both built in code. showLoading and showMessage switch between the two states. Both
 * make the layout visible. showLoading runs the wheel with the default caption. showMessage stops
 * and hides the wheel and shows only the given text.
 */
package org.ixrotor.dike.lib.bobo.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import app.digest.DensityUtils;

public class LoadingLayout extends LinearLayout {

    /**
     * Default caption, shown at construction and put back by every showLoading call.
     */
    public final String loadingText = "正在玩命加载中...";

    /**
     * Spins from construction onward until showMessage stops it.
     */
    public final ProgressWheel progressWheel;
    public final TextView messageView;

    public LoadingLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        progressWheel = new ProgressWheel(getContext());
        // Sizes are given in dp and converted to pixels, so the wheel keeps the same physical size
        // across screen densities.
        progressWheel.setCircleRadius(DensityUtils.dpToPx(getContext(), 50.0F));
        progressWheel.setBarColor(Color.BLUE);
        progressWheel.setRimColor(Color.WHITE);
        progressWheel.setRimWidth(DensityUtils.dpToPx(getContext(), 5.0F));
        progressWheel.setBarWidth(DensityUtils.dpToPx(getContext(), 5.0F));
        // Starts spinning immediately, so a freshly inflated layout already shows the loading
        // state before any show call.
        progressWheel.spin();

        DensityUtils.dpToPx(getContext(), 60.0F);
        addView(progressWheel, new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ));

        messageView = new TextView(getContext());
        messageView.setText(loadingText);
        messageView.setTextColor(getResources().getColor(R.color.gc_white));
        // The caption is held to one line, so a long message does not push the layout taller.
        messageView.setLines(1);
        messageView.setSingleLine(true);
        addView(messageView, new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ));
    }

    /** Shows the spinning wheel with the loading caption. */
    public void showLoading() {
        setVisibility(VISIBLE);
        progressWheel.setVisibility(VISIBLE);
        // The wheel must be restarted here because a prior showMessage call stopped it.
        progressWheel.spin();
        // Restores the default caption, which a prior showMessage may have replaced.
        messageView.setText(loadingText);
    }

    /** Shows the caption alone, in place of the wheel. */
    public void showMessage(String message) {
        setVisibility(VISIBLE);
        // Stops the animation before hiding the wheel, so a GONE wheel is not left spinning.
        progressWheel.stopSpinning();
        progressWheel.setVisibility(GONE);
        messageView.setText(message);
    }
}
