/*
 * ValueCallback for YunPanAddActivity that ignores the value it receives and starts account
 * authorization with argument 1, through the AccountManager obtained from the application context.
 */
package app.startup;

import android.webkit.ValueCallback;

import com.melsabex.android.app.aifm.assistant.AccountManager;
import com.melsabex.android.app.aifm.ui.activities.YunPanAddActivity;

public final class YunPanAddCallback implements ValueCallback {

    public final YunPanAddActivity activity;

    public YunPanAddCallback(YunPanAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Object value) {
        AccountManager accountMgr = AccountManager.getInstance(activity.getApplicationContext());
        accountMgr.startAuthorize(1);
    }
}
