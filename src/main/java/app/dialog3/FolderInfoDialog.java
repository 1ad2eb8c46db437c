/*
 * Shows a folder's name, its flags value, and its parent path, then asks a background task to
 * compute the folder's size and updates the size label as results arrive. onInitView fills the
 * static fields and dispatches a TaskRequest with key "file_explorer", group 561 and the folder's
 * absolute path as its argument. onCreate registers the dialog with the TaskScheduler, and onStop
 * unregisters it, so size updates only arrive between those calls. onEvent accepts messages with
 * the same key and id 561 whose argument matches this folder's path. Index 4 means partial
 * progress, index 0 a final size, and anything else a failure.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melsabex.android.app.aifm.R;
import com.melsabex.android.app.framework.base.ui.dialog.BaseDialog;

import app.base.BusProvider;
import app.base.EventReceiver;
import app.digest.DensityUtils;
import app.util.FormatUtils;
import app.remote.aidl.PooledMessage;
import app.resource.FileResource;
import app.task.ActionAdapter;
import app.task.TaskRequest;
import app.task.TaskScheduler;
import app.ui.base.BaseActivity;

public final class FolderInfoDialog extends BaseDialog implements EventReceiver {
    private final FileResource folder;
    public TextView folderSizeView;

    public FolderInfoDialog(BaseActivity activity, FileResource folder) {
        super(activity);
        this.folder = folder;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_folder_info;
    }

    @Override
    public final void onInitView(Bundle bundle) {
        TextView nameView = (TextView)this.findViewById(R.id.id_dialog_folder_info_folder_name_value_tv);
        TextView childrenView = (TextView)this.findViewById(R.id.id_dialog_folder_info_folder_children_value_tv);
        TextView pathView = (TextView)this.findViewById(R.id.id_dialog_folder_info_folder_path_value_tv);
        // Kept in a field because onEvent updates it later; onEvent therefore relies on onInitView
        // having run first.
        folderSizeView = (TextView)this.findViewById(R.id.id_dialog_folder_info_folder_size_value_tv);
        this.findViewById(R.id.id_dialog_folder_info_close_btn).setOnClickListener(this);
        nameView.setText(folder.name);
        childrenView.setText(String.valueOf(folder.flags));
        // getParentFile is dereferenced directly, so the folder must have a parent directory.
        pathView.setText(folder.file.getParentFile().getAbsolutePath());

        TaskRequest request = TaskRequest.createDefault();
        request.key = "file_explorer";
        request.group = 561;
        request.name = "FolderInfoDialog";
        // The path passed here is what onEvent compares against, to ignore results for other
        // folders.
        request.args = new Object[]{folder.file.getAbsolutePath()};
        // 3600 * 1000 ms is one hour.
        request.startTime = 3600 * 1000L;
        request.priority = -1;
        request.repeat = true;
        request.cancelable = false;
        ActionAdapter.getInstance().dispatchTask(request);
    }

    @Override
    public final void applyWindowParams(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -2 is WRAP_CONTENT and 17 is Gravity.CENTER.
        attributes.width = -2;
        attributes.height = -2;
        attributes.gravity = 17;
        attributes.x = 0;
        attributes.y = 0;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.AnimationStyle_fadeIn);
        // Screen width minus 100 px; for a 720 px screen the width becomes 620.
        window.getAttributes().width = DensityUtils.getScreenSize(this.getContext()).width - 100;
    }

    @Override
    public final String getTag() {
        return "FolderInfoDialog";
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final boolean isRunning() {
        return isShowing();
    }

    @Override
    public final void onClick(View view) {
        if (R.id.id_dialog_folder_info_close_btn == view.getId()) {
            this.dismiss();
        }

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        // Registering here and unregistering in onStop pairs the subscription with the dialog's
        // visible lifetime.
        TaskScheduler.getInstance(BusProvider.getInstance()).register(this);
    }

    @Override
    public final void onStop() {
        TaskScheduler.getInstance(BusProvider.getInstance()).unregister(this);
        super.onStop();
    }

    @Override
    public final boolean onEvent(PooledMessage message) {
        // 561 must match request.group set in onInitView. Messages with this key and id are
        // consumed (true) even when the path differs from this folder's.
        if ("file_explorer".equals(message.key) && 561 == message.requestId) {
            if (folder.file.getAbsolutePath().equals(message.getArgument(-1, String.class))) {
                if (4 == message.index) {
                    Long size = (Long)message.getResult(Long.class);
                    // Index 4 shows an intermediate size with "(calculating...)" appended, for
                    // example "12 MB(calculating...)".
                    this.folderSizeView.setText(String.format("%1$s(计算中...)", FormatUtils.formatSize(size)));
                } else if (0 == message.index) {
                    Long size = (Long)message.getResult(Long.class);
                    this.folderSizeView.setText(String.format("%1$s", FormatUtils.formatSize(size)));
                } else {
                    // Any index other than 0 or 4 shows "failed to get".
                    this.folderSizeView.setText("获取失败");
                }
            }
            return true;
        }

        return false;
    }
}
