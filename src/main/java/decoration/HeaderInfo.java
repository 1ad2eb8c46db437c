package decoration;

import android.graphics.RectF;
import android.view.View;

/**
 * Per-header state shared between the header provider, the sticky decoration and the touch
 * dispatcher.
 */
public final class HeaderInfo {

    /**
     * The stamp used to detect content changes.
     */
    public int stamp;

    public int headerIndex;

    /**
     * RecyclerView.NO_POSITION when the header is not bound to an item; the touch dispatcher then
     * claims a touch only if the view consumes it.
     */
    public int adapterPosition;

    /**
     * The top offset of the Header relative to the current viewport.
     * This is used if drawing, click, or touch events are necessary.
     */
    public int drawTop;

    /**
     * The current drawing bounds relative to the current viewport.
     * This is used if drawing, click, or touch events are necessary.
     */
    public RectF drawBounds;

    public View itemView;

}
