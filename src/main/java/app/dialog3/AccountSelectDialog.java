/*
 * Account selection dialog: SiteSelectDialog supplies the behaviour, and this subclass swaps in
 * its own layout and wires up that layout's exit button.
 */
package app.dialog3;

import android.os.Bundle;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.ui.dialog.SiteSelectDialog;

import app.ui.base.BaseActivity;

public final class AccountSelectDialog extends SiteSelectDialog {
    public AccountSelectDialog(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_account_select;
    }

    @Override
    public final void onInitView(Bundle bundle) {
        super.onInitView(bundle);
        // The dialog itself is the listener, so the click is handled by the inherited onClick.
        findViewById(R.id.id_dialog_add_account_exit_btn).setOnClickListener(this);
    }
}
