/*
 * Supplies an ad's content view lazily, preferring the view from getContentView and otherwise
 * inflating the layout id from getContentLayoutId.
 */
package org.ixrotor.dike.kit.ads.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AdsContent {

    protected View mContentView;

    protected Context mContext;

    public AdsContent(Context context) {
        this.mContext = context;
    }

    public View getContent() {
        // Only a non-null view is cached. A layout id of -1 with no view yields null, and the
        // lookup runs again on the next call.
        if (mContentView == null) {
            View view = getContentView();
            if (view == null && -1 != getContentLayoutId()) {
                view = LayoutInflater.from(mContext).inflate(getContentLayoutId(), null);
            }
            mContentView = view;
        }
        return mContentView;
    }

    public abstract int getContentLayoutId();

    public View getContentView() {
        return null;
    }
}
