/*
 * Activity result contract that opens the system folder picker and returns the chosen tree URI, or
 * null when the result is not OK.
 */
package app.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import android.content.Context;

import androidx.activity.result.contract.ActivityResultContract;

public final class OpenDocumentTreeContract extends ActivityResultContract<Uri, Uri> {
    @Override
    public final Uri parseResult(int resultCode, Intent intent) {
        Uri data = null;
        // -1 is RESULT_OK; any other code drops the intent, so null is returned.
        if (resultCode != -1) {
            intent = null;
        }
        return intent != null ? intent.getData() : data;
    }

    @Override
    public final Intent createIntent(Context context, Uri input) {
        Uri uri = input;
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        // The initial-location extra is added only on API 26 and up, and only when a URI is given.
        if (Build.VERSION.SDK_INT >= 26 && uri != null) {
            intent.putExtra("android.provider.extra.INITIAL_URI", uri);
        }
        return intent;
    }

    @Override
    public final SynchronousResult<Uri> getSynchronousResult(Context context, Uri input) {
        // No shortcut result, so every call launches the picker.
        return null;
    }
}
