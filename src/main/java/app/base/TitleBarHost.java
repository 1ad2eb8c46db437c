package app.base;

import android.view.View;

/**
 * A screen with the common title bar: its content layout goes under the bar and taps on the bar's
 * buttons come back here.
 */
public interface TitleBarHost {
    int getContentLayoutId();

    /**
     * view is the bar button that was tapped.
     */
    void onTitleBarViewClicked(View view);
}
