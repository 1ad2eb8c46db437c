/*
 * Shows a single "authorization expired" prompt for a UserAccount and acts on the user's choice.
 * showAuthExpiredDialog builds a message dialog on the top activity, stores the account in the
 * dialog's extras, and keeps the dialog in a static field so a second prompt is not shown while
 * one is visible. When a button is pressed, onResult reapplies the account's cookies if the user
 * chose "authorize". Any other button sets the default RawObjectLiveData to false. The cancel and
 * dismiss callbacks are registered but do nothing.
 */
package app.dialog3;

import android.content.DialogInterface;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.entities.livedata.LiveDataRegistry;
import com.melsabex.android.app.aifm.entities.livedata.RawObjectLiveData;

import java.util.HashMap;

import cloud.UserAccount;
import app.base.ActivityStack;
import app.core.BaseApplication;
import app.dialog.CustomAlertDialog;
import app.dialog.DialogHelper;
import app.dialog.ResultCallback;
import app.digest.DensityUtils;

public final class AuthExpiredDialogHelper implements
        ResultCallback,
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {
    /**
     * Shared across all instances; the guard checks isShowing, so a stale reference to a closed
     * dialog does not block a new prompt.
     */
    public static CustomAlertDialog currentDialog;

    public final void showAuthExpiredDialog(UserAccount account) {
        if (account == null) return;
        if (currentDialog != null && currentDialog.isShowing()) return;

        // Message text reads "Current account [%1$s] authorization has expired; re-authorize to
        // continue to use it". The title is "Authorization reminder", and the buttons are "Cancel"
        // at index 0 and "Authorize" at index 1.
        String fmt = "当前账号【%1$s】授权已过期，继续使用请重新授权。";
        String content = String.format(fmt, account.getUserName());
        CustomAlertDialog dialog = DialogHelper.createMessageDialog(
                ActivityStack.getInstance().getTopActivity(),
                "授权提醒",
                content,
                new String[]{"取消", "授权"},
                this,
                null
        );
        dialog.style = 2;
        // Width is the screen width minus 100 px; on a 1080 px wide screen the dialog is 980 px.
        dialog.setWidth(DensityUtils.getScreenSize((App) BaseApplication.instance).width - 100);
        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);
        dialog.params.dismissOnButtonClick = true;
        // onResult reads the account back from this "account" key, so both places must use the
        // same key.
        dialog.setExtra("account", account);
        dialog.show();
        currentDialog = dialog;
    }

    @Override
    public final void onResult(Object target, HashMap extra, int buttonIndex) {
        // Index 1 is the "Authorize" button. Cancel at index 0, and any other index, takes the
        // else branch.
        if (1 == buttonIndex) {
            UserAccount account = (UserAccount) extra.get("account");
            AccountManager.getInstance((App) BaseApplication.instance).applyAccountCookies(account);
        } else {
            LiveDataRegistry registry = LiveDataRegistry.getInstance();
            RawObjectLiveData liveData = (RawObjectLiveData) registry.getDefaultLiveData(RawObjectLiveData.class);
            liveData.setValue(false);
        }
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
