/*
 * Mode-switched permission callback that supplies rationale text and handles URI-grant and
 * runtime-permission results. Mode 0 serves local storage read permission and runs a Runnable once
 * every required permission is granted. Mode 1 serves a restricted-folder grant and, on success,
 * dispatches a file-explorer task. The callback must be a Runnable in mode 0 and a FileResource in
 * mode 1.
 */
package app.ui.callbacks;

import android.net.Uri;
import android.widget.Toast;

import app.observable.ImageObservable;
import app.permission.PermissionItem;
import app.resource.FileResource;
import app.task.ActionAdapter;
import app.task.TaskRequest;
import toast.ToastUtils;

import com.melsabex.android.app.aifm.ui.fragments.ExplorerFragment;
import com.melsabex.android.app.aifm.ui.fragments.LocalStorageExplorerFragment;
import com.melsabex.android.app.framework.base.ui.fragments.BaseListFragment;

import java.util.LinkedList;

public final class PermissionRequestCallback extends ImageObservable {

    public final Object callback;
    public final BaseListFragment listFragment;
    public final int mode;

    public PermissionRequestCallback(BaseListFragment fragment, Object callback, int mode) {
        this.mode = mode;
        this.listFragment = fragment;
        this.callback = callback;
    }

    @Override
    public String getRationale() {
        switch (mode) {
            case 0:
                // Says that viewing the local storage directory needs read-file permission. Every
                // other mode gets the second text, which guides the user through granting folder
                // access.
                return "查看本地存储目录需要您授予使用读取本地文件权限";
            default:
            case 1:
                return "当前访问路径受限，需要你授权。具体操作方式：点击“授权”，在跳转的页面底部点击“使用此文件夹”，然后点击“允许”即可。";
        }
    }

    @Override
    public void onUriResult(Uri var) {
        switch (mode) {
            default:
            case 0:
                break;
            case 1:
                // 成功：var 是授权后的 URI
                if (var != null) {
                    ActionAdapter adapter = ActionAdapter.getInstance();
                    TaskRequest request = TaskRequest.createDefault();
                    request.key = "file_explorer";
                    request.group = 513;
                    // Only the stored resource goes into the task; the granted URI itself is not
                    // passed on.
                    request.args = new Object[]{(FileResource) callback};
                    request.cancelable = false;
                    adapter.dispatchTask(request);
                } else {
                    // A null URI means nothing was granted. Here listFragment must be a
                    // LocalStorageExplorerFragment for the context lookup.
                    ToastUtils.show(((LocalStorageExplorerFragment) listFragment).requireContext(), Toast.LENGTH_SHORT, "没有权限,无法访问该目录~");
                }
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPermissionsResult(LinkedList var) {
        switch (mode) {
            case 0:
                for (PermissionItem pi : (LinkedList<PermissionItem>) var) {
                    // A required item whose grantState is anything but 1 shows the toast and skips
                    // the callback. Denials of items that are not required are ignored, and an
                    // empty list runs the callback.
                    if (pi.required && 1 != pi.grantState) {
                        ToastUtils.show(((ExplorerFragment) listFragment).requireContext(), Toast.LENGTH_SHORT, "请先授予本地文件读取权限~");
                        return;
                    }
                }
                Runnable r = (Runnable) callback;
                if (r != null) {
                    r.run();
                }
                break;
            default:
            case 1:
                break;
        }
    }
}
