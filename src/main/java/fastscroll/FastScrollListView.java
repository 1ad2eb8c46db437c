package fastscroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can show a fast-scroll thumb; the thumb is left off.
 */
public class FastScrollListView extends RecyclerView {
    public boolean fastScrollEnabled;

    /**
     * Only the XML constructor exists, so this view has to be inflated from a layout.
     */
    public FastScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
    }
}
