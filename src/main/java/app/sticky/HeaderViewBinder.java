package app.sticky;

import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melsabex.assistant.dadapter.common.HeaderInfo;

import java.util.HashMap;

import decoration.StickyHeaderDecoration;
import provider.HeaderProvider;

/**
 * Makes one view per section header (createHeader), binds it (bindHeader) when it is new or the
 * data changed, and measures it to the list's width. The views live in the decoration's
 * headerCache, keyed by header.
 */
public abstract class HeaderViewBinder implements HeaderProvider {

    public StickyHeaderDecoration decoration;

    /**
     * Views found in header views, by header view and id.
     */
    public SparseArray viewArray;

    public HashMap headerMap;

    public abstract View createHeader(HeaderInfo header);

    public abstract void bindHeader(HeaderInfo header, View headerView);

    public final View findView(View headerView, int id) {
        // Cached per header view instance and id; e.g. identity hash 1000 and id 5 give 31005.
        // Overflow only wraps.
        int key = System.identityHashCode(headerView) * 31 + id;
        View view = (View) viewArray.get(key);
        if (view == null) {
            view = headerView.findViewById(id);
            // A null result is stored but reads back as a miss, so absent ids are searched each
            // time.
            viewArray.put(key, view);
        }
        return view;
    }

    @Override
    public final decoration.HeaderInfo obtainHeader(RecyclerView parent, HeaderInfo header, int position) {
        // Looked up by the header object itself, so headers that are equal share one view.
        decoration.HeaderInfo info = (decoration.HeaderInfo) decoration.headerCache.get(header);
        if (info == null) {
            info = new decoration.HeaderInfo();
            info.itemView = createHeader(header);
            info.drawBounds = new RectF();
            // Integer.MAX_VALUE marks a header that still has to be bound.
            info.stamp = Integer.MAX_VALUE;
            decoration.headerCache.put(header, info);
        }
        // Updated on every call, cached headers included.
        info.adapterPosition = position;
        View view = info.itemView;
        // Width inside the list's padding; measuring repeats only when it changes or the header is
        // new.
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (info.stamp == Integer.MAX_VALUE || view.getMeasuredWidth() != width) {
            if (info.stamp == Integer.MAX_VALUE) {
                // Binding happens only while stamp is MAX_VALUE; to rebind after a data change,
                // stamp must be set back to it.
                bindHeader(header, view);
                info.stamp = 0;
            }
            // Headers without layout params are taken as full width and wrap height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A fixed positive height is measured exactly; MATCH_PARENT and WRAP_CONTENT are
            // negative and get an unbounded height, so the header takes its content height.
            int heightSpec = view.getLayoutParams().height > 0
                    ? View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Math.max keeps the spec valid before the list has a width: width 0 minus 16 padding
            // would give -16.
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY), heightSpec);
            // Laid out at 0,0 in its own space; placing it is left to the caller.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return info;
    }
}
