package decoration;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import java.util.Collection;

/**
 * Routes touches that land on drawn sticky headers to the header views, acting both as a
 * RecyclerView item touch listener and as a plain view touch listener.
 */
public final class TouchDispatcher implements View.OnTouchListener, RecyclerView.OnItemTouchListener {

    public final StickyHeaderDecoration decoration;
    public boolean locked;

    public TouchDispatcher(StickyHeaderDecoration decoration) {
        this.decoration = decoration;
        this.locked = false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        dispatchToHeaders(e);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Once a child has asked that touches not be intercepted, headers stop claiming the event
        // until the flag is cleared.
        return (locked) ? false : dispatchToHeaders(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        locked = disallowIntercept;
    }

    /**
     * Dispatches the motion event to the appropriate header
     * and returns true if a header accepted the event,
     * or false otherwise.
     *
     * @param event the motion event
     * @return true if a header handled the event
     */
    public final boolean dispatchToHeaders(final MotionEvent event) {
        boolean handled = false;

        if (null != decoration.headerCache && decoration.headerCache.size() > 0) {
            for (final HeaderInfo holder : (Collection<HeaderInfo>) decoration.headerCache.values()) {
                // drawBounds are in viewport coordinates, while the header view expects its own,
                // so the copied event is shifted up by drawTop.
                if (holder.drawBounds.contains(event.getX(), event.getY())) {
                    // Works on a copy so the offset does not change the event other listeners
                    // receive.
                    final MotionEvent offsetEvent = MotionEvent.obtain(event);
                    offsetEvent.offsetLocation(0, -holder.drawTop);
                    // The header handled the event if its view consumed it
                    // or if it is bound to an adapter position.
                    handled = (holder.itemView.dispatchTouchEvent(offsetEvent) ||
                            RecyclerView.NO_POSITION != holder.adapterPosition);
                    // Stops at the first header that claims the event, so overlapping headers
                    // never both receive it.
                    if (handled) {
                        break;
                    }
                }
            }
        }

        return handled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return dispatchToHeaders(event);
    }

}
