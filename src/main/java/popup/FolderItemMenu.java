package popup;

import android.app.Activity;

/**
 * The menu of a folder row: rename, delete and the folder's info.
 */
public final class FolderItemMenu extends FileItemMenu {

    public FolderItemMenu(Activity activity) {
        super(activity);
    }

    @Override
    public final void addActions(Activity activity) {
        addAction(activity, "重命名", 3);
        addAction(activity, "删除", 2);
        addAction(activity, "文件夹信息", 5);
    }
}
