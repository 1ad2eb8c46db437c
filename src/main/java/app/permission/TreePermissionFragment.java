/*
 * Asks the user to pick a document tree, starting at treeUri when it is set, and reports the
 * chosen URI to the callback's onUriResult. A non-empty rationale first shows the permission
 * dialog. Its positive button launches the picker, and its negative button reports null and
 * removes the fragment.
 */
package app.permission;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;

import app.task.ActionAdapter;
import app.observable.ImageObservable;

public class TreePermissionFragment extends BasePermissionFragment {
    public ActivityResultLauncher launcher;
    public Uri treeUri;

    @Override
    public final void onCreate(Bundle bundle) {
        String rationale;
        super.onCreate(bundle);
        OpenDocumentTreeContract contract = new OpenDocumentTreeContract();
        launcher = registerForActivityResult(contract, new ActionAdapter(17, this));
        rationale = callback == null ? null : callback.getRationale();
        if (TextUtils.isEmpty(rationale)) {
            // A null treeUri is allowed; the contract then adds no initial location.
            launcher.launch(treeUri);
        } else {
            showPermissionDialog(rationale);
        }
    }

    @Override
    public final void onButtonClicked(ReflectiveAlertDialog reflectiveAlertDialog, int i) {
        if ("request_permission".equals(reflectiveAlertDialog.tag)) {
            if (-2 == i) {
                Message obtain = Message.obtain();
                obtain.obj = null;
                onPermissionResult(obtain);
                removeFragment();
                return;
            }
            launcher.launch(treeUri);
        }
    }

    @Override
    public final void onPermissionResult(Message message) {
        Uri uri = null;
        if (callback != null) {
            ImageObservable imageObservable = callback;
            if (message != null) {
                // Anything in obj that is not a Uri, including the case of a null message, is
                // reported as null.
                if (Uri.class.isInstance(message.obj)) {
                    uri = (Uri) message.obj;
                }
            }
            imageObservable.onUriResult(uri);
        }
    }

    public TreePermissionFragment() {
    }
}
