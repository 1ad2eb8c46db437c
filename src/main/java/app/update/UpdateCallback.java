/*
 * Acts as one stage of the update pipeline and as its error handler. transform takes a Triple of
 * the manual flag and UpdateInfo. It rejects a missing result or a version that is not newer with
 * UpdateException codes 2 and 3. For manual or forced checks, or when isNetworkAllowed says no, it
 * shows the upgrade prompt and suspends the continuation until DialogCallback resumes it. onError
 * maps UpdateException codes to dialog cleanup, toasts, installation or a new check, and resets
 * statusCodes[0] to 1 on every path except code 1.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;

import app.action.ActionWrapper;
import app.dialog.ButtonTextDialog;
import app.dialog.DialogItemWithTitle;
import app.exception.UpdateException;
import app.flow.Continuation;
import app.flow.Listener;
import app.flow.ResultHandler;
import app.model.UpdateInfo;
import cache.ResourceHelper;

import java.io.File;

public final class UpdateCallback implements ResultHandler
        , Listener {
    public final AppUpdater updater;

    public UpdateCallback(AppUpdater updater) {
        this.updater = updater;
    }


    @Override
    public final void onError(Object obj) {
        Throwable th = (Throwable) obj;
        if (UpdateException.class.isInstance(th)
        ) {
            UpdateException updateException = (UpdateException) th;
            // Toasts appear only when the exception carries manual set to true.
            switch (updateException.code) {
                // Code 1 is the only path that leaves statusCodes[0] as it is.
                case 1: {
                    if(updateException.manual){
                        ActionWrapper thc = updater.getState().toastHolder;
                        Context Mcontext = updater.context;
                        thc.getToast(Mcontext).setText("正在更新中...");
                        thc.getToast(Mcontext).show();
                    }
                    break;
                }
                // Codes 2 and 3 close the check dialog held by dialogHelper, not the upgrade
                // prompt.
                case 2: {
                    // Codes 2 and 3 come from transform, where the check dialog may still be
                    // open.
                    Dialog diaa = updater.getState().dialogHelper.getDialog(null);
                    if(null != diaa){
                        diaa.dismiss();
                    }
                    if(updateException.manual){
                        ActionWrapper thc = updater.getState().toastHolder;
                        Context Mcontext = updater.context;
                        thc.getToast(Mcontext).setText("检查更新失败！");
                        thc.getToast(Mcontext).show();
                    }
                    updater.statusCodes[0] = 1;
                    break;
                }
                case 3: {
                    Dialog dia1 = updater.getState().dialogHelper.getDialog(null);
                    if(null != dia1){
                        dia1.dismiss();
                    }
                    if(updateException.manual){
                        ActionWrapper thc = updater.getState().toastHolder;
                        Context Mcontext = updater.context;
                        thc.getToast(Mcontext).setText("当前已是最新～");
                        thc.getToast(Mcontext).show();
                    }
                    updater.statusCodes[0] = 1;
                    break;
                }
                // Code 4 closes the progress dialog and passes the exception data, which must be a
                // File, to installApk. silent is the inverse of manual, so an automatic run
                // prompts through the install dialog and a manual one installs directly.
                case 4:
                    Dialog dia2 = updater.getState().dialogs.getDialog(null);
                    if(null != dia2){
                        dia2.dismiss();
                    }
                    updater.installApk((File) (updateException.data != null ? updateException.data :null), !updateException.manual);
                    updater.statusCodes[0] = 1;
                    break;
                case 5:{
                    Dialog dia3 = updater.getState().dialogs.getDialog(null);
                    if(null != dia3){
                        dia3.dismiss();
                    }
                    if(updateException.manual){
                        String message = "更新失败！";
                        ActionWrapper thc = updater.getState().toastHolder;
                        Context Mcontext = updater.context;
                        // Network types 1 and 7 add a connectivity hint; for example, type 7
                        // produces the failure text followed by the bracketed hint.
                        int networkState = app.util.SystemHelpers.networkType(Mcontext);
                        if(1 == networkState || 7 == networkState){
                            message+= "【请确保网络畅通】";
                        }
                        thc.getToast(Mcontext).setText(message);
                        thc.getToast(Mcontext).show();
                    }
                    updater.statusCodes[0] = 1;
                    // After a failed forced update, a new check starts with the same manual flag.
                    if(updater.updateInfo.forceUpdate){
                        updater.checkUpdate(updateException.manual);
                    }
                    break;
                }
                case 8:
                    Dialog dia8 = updater.getState().dialogs.getDialog(null);
                    if(null != dia8){
                        dia8.dismiss();
                    }
                    updater.statusCodes[0] = 1;
                    break;
                // Code 9 shows the same failure toast as code 2 but closes no dialog.
                case 9: {
                    if(updateException.manual){
                        ActionWrapper thc = updater.getState().toastHolder;
                        Context Mcontext = updater.context;
                        thc.getToast(Mcontext).setText("检查更新失败！");
                        thc.getToast(Mcontext).show();
                    }
                    updater.statusCodes[0] = 1;
                    break;
                }
                // Unknown codes only reset the status.
                default:
                    updater.statusCodes[0] = 1;
                    break;
            }
        } else {
            // Any Throwable that is not an UpdateException only resets the status.
            updater.statusCodes[0] = 1;
        }
    }

    @Override
    public final Object transform(Object obj, Continuation continuation) {
        // Expects a Triple whose first is the Boolean manual flag and whose second is the
        // UpdateInfo or null.
        Triple triple = (Triple) obj;
        Object obj2 = triple.second;
        String sb;
        // Both rejections carry the manual flag to onError, which decides whether to show a toast.
        if (null == obj2) {
            sb = "检查更新失败";
            throw new UpdateException(2 ,null
                    , sb, (Boolean) ((Triple) obj).first);
        }
        obj2 = triple.second;
        UpdateInfo updateItem = (UpdateInfo) obj2;
        if(!updateItem.hasNewVersion){
            sb = "当前已是最新";
            throw new UpdateException(3, null,
                    sb, (Boolean) triple.first);
        }else {
            boolean updateIm =  updateItem.forceUpdate;
            Boolean qupdateIm = (Boolean)triple.first;
            // The prompt is skipped only for an automatic, non-forced check on an allowed network;
            // then the triple is returned unchanged and the flow continues without asking.
            if( qupdateIm|| updateIm || !updater.isNetworkAllowed()){
                ResourceHelper updater = this.updater.getState().dialogHelper;
                Dialog dialog = updater.getDialog(null);
                // An open check dialog is closed before the prompt is shown.
                if (null != dialog && dialog.isShowing()) {
                    ResourceHelper d = this.updater.getState().dialogHelper;
                    dialog = d.getDialog(null);
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
                // first becomes true once the prompt is shown, whatever the caller passed.
                triple.first = true;
                DialogItemWithTitle dialogItemWithTitle = this.updater.getState().dialogs;
                // True only for a non-forced update; it is stored in checked and applied below as
                // the dialog's cancelable setting.
                boolean IsForceUpdate = false;
                if(!updateItem.forceUpdate){
                    IsForceUpdate = true;
                }
                Dialog updDialog = dialogItemWithTitle.getDialog(null);
                if(null != updDialog){
                    updDialog.setCancelable(IsForceUpdate);
                    dialogItemWithTitle.checked = IsForceUpdate;
                }else {
                    dialogItemWithTitle.checked = IsForceUpdate;
                }
                DialogItemWithTitle realItem = this.updater.getState().dialogs;
                // Cancel and click each get their own DialogCallback, built from the same
                // arguments.
                DialogCallback  callback = new DialogCallback(this, updateIm, triple, continuation );
                realItem.cancelListener = callback;
                realItem = this.updater.getState().dialogs;
                callback = new DialogCallback(this, updateIm, triple, continuation );
                realItem.clickListener = callback;
                dialogItemWithTitle = this.updater.getState().dialogs;
                // Prefers the current activity and falls back to the application context when none
                // is alive.
                Context context = this.updater.getCurrentActivity();
                if (null == context) {
                    context = this.updater.context ;
                }
                Object updateInfo = ((Triple) triple).second;
                UpdateInfo ii = (UpdateInfo) updateInfo;
                ButtonTextDialog cAlertDialog = dialogItemWithTitle.getDialog(context);
                if (null != cAlertDialog) {
                    cAlertDialog.setTitle(ii.title);
                    cAlertDialog.setOnCancelListener(dialogItemWithTitle);
                    cAlertDialog.setCanceledOnTouchOutside(false);
                    cAlertDialog.setCancelable(dialogItemWithTitle.checked);
                    cAlertDialog.setMessage(ii.message);
                    if (!ii.forceUpdate) {
                        cAlertDialog.setButton(-2, "下次再说", dialogItemWithTitle);
                    }
                    cAlertDialog.setButton(-1, "升级", dialogItemWithTitle);
                    cAlertDialog.show();
                    // Suspending stops the pipeline here; DialogCallback later calls
                    // setSuspended(false) and proceed with the triple.
                    continuation.setSuspended(true);
                } else {
                    throw new IllegalArgumentException("The context pass to dialog should be activity context");
                }
            }
        }

        return triple;
    }
}
