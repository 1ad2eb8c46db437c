/*
 * Relays a share or authorize request to a platform handler inside its own activity. start packs
 * the ShareParams, a command code and a platform name into an intent and launches this activity.
 * onCreate and onNewIntent both pass their intent to handleIntent. handleIntent looks up the
 * handler by name through ShareManager, keeps it in shareplatform, gives it this activity, then
 * runs share for command 1 or authorize for command 2.
 */
package com.melsabex.dsharesdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.share.ShareHandler;
import app.share.ShareManager;
import app.share.ShareParams;

public class DShareActivity extends Activity {
    public ShareHandler shareplatform;

    public static void start(Context context, int cmd, ShareParams info, String platformName) {
        Intent intent = new Intent(context, DShareActivity.class);
        intent.putExtra("share_info", info);
        intent.putExtra("cmd", cmd);
        intent.putExtra("platform_name", platformName);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application
        // context, start this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void handleIntent(Intent data) {
        String name = data.getStringExtra("platform_name");
        // A missing cmd extra reads as 0, which matches neither branch, so the handler is only
        // attached to this activity.
        int cmd = data.getIntExtra("cmd", 0);
        ShareParams shareInfo = data.getParcelableExtra("share_info");
        ShareHandler handler = ShareManager.getInstance(getApplicationContext()).getHandler(name);
        // An unknown platform name yields no handler, and the intent is then ignored.
        if (handler != null) {
            shareplatform = handler;
            handler.activity = this;

            if (1 == cmd) {
                handler.share(this, shareInfo);
            } else if (2 == cmd) {
                handler.authorize(this);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        handleIntent(data);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // A reused instance receives later requests here and runs the same path as onCreate.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }
}
