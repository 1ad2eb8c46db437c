/*
 * Base for headless fragments that run a permission prompt. A main-looper handler removes the
 * fragment on message 1; on message 2 it delivers the subclass result and then queues that
 * removal. One lazily built dialog shows the rationale, and its button clicks come back through
 * onButtonClicked, so each subclass supplies both that method and onPermissionResult.
 */
package app.permission;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.observable.ImageObservable;

public abstract class BasePermissionFragment extends Fragment implements Handler.Callback, DialogButtonCallback {
    public ImageObservable callback;
    /**
     * Bound to the main looper with this fragment as its callback, so every posted message runs
     * handleMessage on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public ReflectiveAlertDialog dialog;

    @Override
    public final boolean handleMessage(Message msg) {
        if (1 == msg.what) {
            FragmentManager fragmentManager = getParentFragmentManager();
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        } else if (2 == msg.what) {
            onPermissionResult(msg);
            // Removal is queued rather than done inline, so it runs only after onPermissionResult
            // has returned.
            handler.sendEmptyMessage(1);
        }
        return true;
    }

    public abstract void onPermissionResult(Message message);

    public final void showPermissionDialog(String message) {
        this.ensureDialog();
        ReflectiveAlertDialog dialog = this.dialog;
        dialog.tag = "request_permission";
        this.dialog.setTitle("请求授权");
        dialog.setMessage(message);
        // Both buttons report to the dialog itself, which forwards which (-2 negative, -1
        // positive) to this fragment's onButtonClicked.
        dialog.setButton(-2, "残忍拒绝", dialog);
        dialog.setButton(-1, "授权", dialog);
        this.dialog.show();
    }

    /**
     * Built once per fragment, and requireActivity means the fragment must be attached. It cannot
     * be cancelled, so only a button closes it, and sendResult makes those buttons dismiss it
     * after a click.
     */
    public final ReflectiveAlertDialog ensureDialog() {
        if (this.dialog == null) {
            ReflectiveAlertDialog dialog = new ReflectiveAlertDialog(this.requireActivity());
            this.dialog = dialog;
            dialog.listener = this;
            this.dialog.setCancelable(false);
            ReflectiveAlertDialog current = this.dialog;
            current.sendResult = true;
            current.setCanceledOnTouchOutside(false);
        }
        return this.dialog;
    }

    public final void removeFragment() {
        FragmentManager fragmentManager = this.getParentFragmentManager();
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public BasePermissionFragment() {
    }
}
