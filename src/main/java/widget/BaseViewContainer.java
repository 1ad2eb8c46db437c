package widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A plain frame that page views build their children into.
 */
public class BaseViewContainer extends FrameLayout {
    /**
     * Only the code constructor exists, so this view cannot be inflated from XML.
     */
    public BaseViewContainer(Context context) {
        super(context);
    }
}
