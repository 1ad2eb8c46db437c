/*
 * Creates and fills sticky header views for grouped lists. The viewType fixed at construction
 * decides which fragment gives the inflation context and how a header is bound. Type 0 inflates
 * view_home_find_sticky_header and writes the label into id_home_find_header_tv. Every other type
 * inflates view_image_list_sticky_header and writes into id_sticky_header_tv. The fragment and
 * header must be of the class each branch casts to, or a ClassCastException is thrown.
 */
package app.ui.callbacks;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resource.GroupItem;
import app.sticky.HeaderViewBinder;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.fragments.FindFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.local.AResDisplayFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.scene.SceneResDisplayFragment;
import com.melsabex.android.app.aifm.ui.fragments.files.yun.AYunFileDisplayFragment;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;
import com.melsabex.assistant.dadapter.common.CountedItem;
import com.melsabex.assistant.dadapter.common.HeaderInfo;

import java.util.HashMap;

public final class StickyHeaderAdapter extends HeaderViewBinder {

    public final int viewType;

    public StickyHeaderAdapter(BaseListFragment fragment, int viewType) {
        this.viewType = viewType;
        this.fragment = fragment;
        // Fresh containers are assigned to the inherited viewArray and headerMap, so each instance
        // starts with its own empty ones.
        viewArray = new SparseArray<>();
        headerMap = new HashMap<>();
    }

    public final BaseListFragment fragment;

    @Override
    public View createHeader(HeaderInfo header) {
        switch (viewType) {
            case 0:
                return LayoutInflater.from(((FindFragment) fragment).requireContext())
                        .inflate(R.layout.view_home_find_sticky_header, null);
            case 1:
            case 2:
                return inflateHeaderView();
            default:
            // Any viewType other than 0, 1 or 2 lands here and needs an AYunFileDisplayFragment.
            case 3:
                return LayoutInflater.from(((AYunFileDisplayFragment) fragment).requireContext())
                        .inflate(R.layout.view_image_list_sticky_header, null);
        }
    }

    /**
     * Reached from createHeader only for types 1 and 2. The two differ only in which fragment
     * class supplies the context.
     */
    public View inflateHeaderView() {
        switch (viewType) {
            case 1:
                return LayoutInflater.from(((AResDisplayFragment) fragment).requireContext())
                        .inflate(R.layout.view_image_list_sticky_header, null);
            default:
            case 2:
                return LayoutInflater.from(((SceneResDisplayFragment) fragment).requireContext())
                        .inflate(R.layout.view_image_list_sticky_header, null);
        }
    }

    @Override
    public void bindHeader(HeaderInfo header, View hv) {
        switch (viewType) {
            case 0: {
                TextView title = (TextView) findView(hv, R.id.id_home_find_header_tv);
                title.setText(header.getLabel());
                break;
            }
            case 1:
            case 2: {
                // Both sub-branches set the same label on the same view, and the header must be a
                // CountedItem.
                CountedItem countInfo = (CountedItem) header;
                switch (viewType) {
                    case 1: {
                        TextView tv = (TextView) findView(hv, R.id.id_sticky_header_tv);
                        tv.setText(countInfo.getLabel());
                        break;
                    }

                    default: {
                        TextView title = (TextView) findView(hv, R.id.id_sticky_header_tv);
                        title.setText(countInfo.getLabel());
                        break;
                    }
                }
                break;
            }
            default:
            case 3: {
                // Any type other than 0, 1 or 2 expects a GroupItem header.
                GroupItem dateInfo = (GroupItem) header;
                TextView dateTv = (TextView) findView(hv, R.id.id_sticky_header_tv);
                dateTv.setText(dateInfo.getLabel());
                break;
            }
        }
    }
}
