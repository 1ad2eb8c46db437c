/*
 * Click handler for OauthBaseActivity. Mode 0 opens the system settings screen in a new task; any
 * other mode, including the default 1 from the one-argument constructor, calls c() on the
 * activity's web view.
 */
package oauth.webview;

import android.content.Intent;
import android.view.View;

public final class ClickAction implements android.view.View.OnClickListener {
    public int mode;
    public final OauthBaseActivity activity;

    public ClickAction(OauthBaseActivity activity) {
        this(activity, 1);
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Intent intent = new Intent("android.settings.SETTINGS");
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                intent.setFlags(270532608);
                this.activity.startActivity(intent);
                return;
            }
            default:
                this.activity.webView.c();
                return;
        }
    }

    public ClickAction(OauthBaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
