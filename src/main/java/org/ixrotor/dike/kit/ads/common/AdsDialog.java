/*
 * Dialog that hosts ad content and ignores the back key; the other overrides only delegate to
 * Dialog.
 */
package org.ixrotor.dike.kit.ads.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public final class AdsDialog extends Dialog {
    public AdsDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The empty body means pressing back does not dismiss the dialog.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
    }
}
