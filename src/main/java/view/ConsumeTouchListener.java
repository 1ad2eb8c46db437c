/*
 * Returning true marks every touch event as consumed, so the view's own onTouchEvent is not
 * called.
 */
package view;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener
        implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 消耗 所有 触摸事件
        return true;
    }
}
