/*
 * Receives the upgrade prompt's cancel and button events. It either ends the flow through
 * AppUpdater.finishUpdate or starts the upgrade by resuming the suspended continuation with the
 * saved triple. UpdateCallback.transform creates one instance for each listener slot.
 */
package app.update;

import android.content.Context;

import app.action.ActionWrapper;
import app.dialog.ButtonTextDialog;
import app.dialog.DialogCancelListener;
import app.dialog.DialogItemWithTitle;
import app.dialog.DialogResultListener;
import app.dialogbase.DialogHolder;
import app.flow.Continuation;
import app.model.UpdateInfo;

public final class DialogCallback implements DialogCancelListener,
        DialogResultListener {
    public final UpdateCallback outer;
    /**
     * Passed to finishUpdate as autoShow; when true, a cancel or id -1 exits the process.
     */
    public final boolean force;
    public final Triple info;
    public final Continuation callback;

    public DialogCallback(UpdateCallback outer, boolean force, Triple info, Continuation callback) {
        this.outer = outer;
        this.force = force;
        this.info = info;
        this.callback = callback;
    }


    @Override
    public final void onCancelled(Object obj
            ) {
        AppUpdater.finishUpdate(this.outer.updater, this.force, this.info
                , this.callback);
    }


    @Override
    public final void onResult(int id, Object og
            ) {
        // The source must be a DialogItemWithTitle, or the cast throws ClassCastException.
        DialogHolder holder = (DialogItemWithTitle) og;
        if (-1 == id) {
            AppUpdater.finishUpdate(this.outer.updater, this.force, this.info
                    , this.callback);
        } else if (0 == id) {
            if (10 == this.outer.updater.statusCodes[0]) {
                ActionWrapper thc = this.outer.updater.getState().toastHolder;
                Context Mcontext = this.outer.updater.context;
                thc.getToast(Mcontext).setText("正在下载更新文件...");
                thc.getToast(Mcontext).show();
            } else {
                // Marked before resuming, so a repeat press and finishUpdate both see the upgrade
                // as running.
                this.outer.updater.statusCodes[0] = 10;

                Object infoObject = ((Triple) this.info).second;
                UpdateInfo updateInfo = (UpdateInfo) infoObject;
                ButtonTextDialog dialog = holder.getDialog(null);
                if (null != dialog) {
                    // Only non-forced updates relabel the negative button, which forced prompts
                    // never add.
                    if (!updateInfo.forceUpdate) {
                        dialog.updateButtonText(-2, "后台更新");
                    }
                    dialog.updateButtonText(-1, "升级中...");
                }
                this.callback.setSuspended(false);
                this.callback.proceed(this.info);
            }
        }
    }


}
