package com.melsabex.android.app.framework.base.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;

import app.ui.base.BaseActivity;

/**
 * Dialog built from a layout: subclasses give the layout and bind their views in onInitView.
 * Click listeners put in pendingClickListeners before the views exist are bound once they do.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public boolean created = false;

    public final SparseArray<View.OnClickListener> pendingClickListeners = new SparseArray<>();

    public BaseDialog(BaseActivity activity) {
        super(activity);
    }

    public abstract int getLayoutId();

    public void onInitView(Bundle bundle) {
    }

    public void applyWindowParams(Window window) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        // Window params are applied once the content exists and before subclasses bind views.
        applyWindowParams(getWindow());
        onInitView(bundle);
        // From here on the views exist, so later listeners can be set on them directly.
        created = true;
        for (int i = 0; i < pendingClickListeners.size(); i++) {
            View view = findViewById(pendingClickListeners.keyAt(i));
            // An id with no view in this layout is dropped without error.
            if (view != null) {
                view.setOnClickListener(pendingClickListeners.valueAt(i));
            }
        }
        // Each pending listener is bound once and the map is then emptied.
        pendingClickListeners.clear();
    }

    @Override
    public void onClick(View view) {
    }
}
