/*
 * Stage that places ad content in a full-size container inside an AdsDialog, shows the dialog and
 * optionally arms a StageTimer timeout. The dialog and container fields must be assigned before
 * show, attachAds or dismiss runs, because each dereferences them. attachAds shows the ad only
 * while the dialog is visible. A timeout that fires first notifies the listener and, with
 * dismissOnTimeout, closes the dialog.
 */
package org.ixrotor.dike.kit.ads.common;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class DialogStage extends StageTimer {
    public boolean dismissOnTimeout;

    public AdsDialog dialog;
    public FrameLayout container;

    @Override
    public final void show(AdsContent content, int duration) {
        if (content == null) {
            return;
        }

        View view = content.getContent();
        if (view == null) {
            return;
        }

        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        this.dialog.setContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.dialog.show();

        // A zero or negative duration schedules no timeout, so neither the listener nor
        // dismissOnTimeout ever fires.
        if (duration > 0) {
            MAIN_HANDLER.postDelayed(this, duration);
        }
    }

    @Override
    public final void attachAds(AdsBase ads) {
        if (ads != null) {
            finished = true;
        }

        if (ads != null && dialog.isShowing()) {
            ads.showIn(container);
        }
    }

    @Override
    public final void notifyTimeout() {
        super.notifyTimeout();

        // The finished check keeps a dialog that already received its ad open.
        if (dismissOnTimeout && !finished) {
            dismiss();
        }
    }

    @Override
    public final void dismiss() {
        Dialog dialog = this.dialog;
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ex) {
                // ignored: the dialog may no longer be attached to a window
            }
        }
    }
}
