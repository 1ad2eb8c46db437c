package app.base;

import com.melsabex.android.app.aifm.ui.fragments.LocalStorageExplorerFragment;

import app.resource.FileResource;
import app.task.ActionAdapter;
import app.task.TaskRequest;

import io.reactivex.functions.Consumer;

/**
 * Gets the result of a file deletion run off the main thread (kind 12): closes the progress
 * dialog and lists the current folder again.
 */
public final class CallbackConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public CallbackConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object result) {
        LocalStorageExplorerFragment fragment = (LocalStorageExplorerFragment) target;
        // Closed first, then the folder is listed again.
        fragment.dismissLoadingDialog();
        TaskRequest request = TaskRequest.createDefault();
        // Lists the folder still in currentItem again, so the deleted files drop out; the result
        // passed in is not read.
        request.key = "file_explorer";
        request.group = 513;
        request.args = new Object[]{new FileResource(fragment.currentItem.file)};
        request.cancelable = false;
        ActionAdapter.getInstance().dispatchTask(request);
    }
}
