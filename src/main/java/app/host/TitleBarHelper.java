/*
 * setup has to run after host is set and before findView: it asks the host for its content layout
 * and stores the root that findView searches. Taps on the two title buttons are forwarded to the
 * host's onTitleBarViewClicked.
 */
package app.host;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsabex.android.app.aifm.R;

import app.base.TitleBarHost;

/**
 * Fills the common title layout (view_base_title): the host's content goes into the content
 * container and the bar's buttons report taps to the host. Views found are cached in views.
 */
public final class TitleBarHelper implements View.OnClickListener {
    public TitleBarHost host;
    public Object views = new SparseArray<View>();
    public View rootView;

    public final void setup(Bundle savedInstanceState, View root) {
        rootView = root;
        ViewGroup container = root.findViewById(R.id.id_base_title_content_fl);
        int layoutId = host.getContentLayoutId();
        // The child-count check keeps a second setup on the same root from inflating the content
        // twice; a layout id of 0 means no content.
        if (container != null && layoutId != 0 && container.getChildCount() == 0) {
            LayoutInflater.from(root.getContext()).inflate(layoutId, container, true);
        }
        View left = root.findViewById(R.id.id_base_title_left_btn);
        if (left != null) {
            left.setOnClickListener(this);
        }
        View right = root.findViewById(R.id.id_base_title_right_btn);
        if (right != null) {
            right.setOnClickListener(this);
        }
    }

    public final <T> T findView(int id, Class<T> cls) {
        SparseArray<View> cache = (SparseArray<View>) views;
        // A miss is searched for in rootView and only a found view is stored, so an id that is
        // absent is looked up again on every call.
        View view = cache.get(id);
        if (view == null && rootView != null) {
            view = rootView.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        // cls.cast passes null through and throws ClassCastException when the view is not of that
        // class.
        return cls.cast(view);
    }

    @Override
    public final void onClick(View view) {
        if (host != null) {
            host.onTitleBarViewClicked(view);
        }
    }
}
