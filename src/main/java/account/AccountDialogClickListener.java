/*
 * Handles clicks in a MineFragment's account dialog, branching on an action index fixed at
 * construction. Index 0 closes the dialog and opens the add-account screen. Any other index reacts
 * only to the exit button: it opens a cancel/confirm warning dialog tagged "delete_account" and
 * then closes the account dialog.
 */
package account;

import android.view.View;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.aifm.ui.activities.YunPanAddActivity;
import com.melsabex.android.app.aifm.ui.fragments.mine.MineFragment;

public final class AccountDialogClickListener implements View.OnClickListener {
    public final int actionId;
    public final MineFragment fragment;

    public AccountDialogClickListener(final MineFragment fragment, int actionIndex) {
        this.actionId = actionIndex;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (this.actionId) {
            case 0: {
                fragment.accountDialog.dismiss();
                YunPanAddActivity.launchFromTop();
                return;
            }

            default: {
                // Other views clicked under a non-zero index do nothing, and the account dialog
                // stays open.
                if (R.id.id_dialog_add_account_exit_btn == v.getId()) {
                    fragment.createSelectDialog(
                            fragment.getString(R.string.dialog_title_warning),
                            "后续如需继续使用该账号进行同步，须重新添加绑定该云盘账号。是否确认要注销？",
                            new String[]{fragment.getString(R.string.cancel), fragment.getString(R.string.sure)}, "delete_account", true
                    );
                    fragment.accountDialog.dismiss();

                }
            }
        }
    }
}
