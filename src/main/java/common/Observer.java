/*
 * Each createTask call returns a new DBE_DownloadTask, so no two downloads share one task object.
 */
package common;

import com.melsabex.android.app.aifm.entities.DBE_DownloadTask;

import download.task.DownloadTask;
import download.task.TaskFactory;

/**
 * The default TaskFactory of DownloadCenter: downloads are DBE_DownloadTask rows.
 */
public final class Observer implements TaskFactory {
    public final Object target;

    public Observer(Object target) {
        this.target = target;
    }

    @Override
    public final DownloadTask createTask() {
        return new DBE_DownloadTask();
    }
}
