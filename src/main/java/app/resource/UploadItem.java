/*
 * A list row that wraps one upload task. Its equality and hash come from that task, so two rows
 * built on equal tasks are equal.
 */
package app.resource;

import com.melsabex.android.app.aifm.entities.DBE_UploadTask;
import com.melsabex.assistant.dadapter.common.ListItem;

import java.io.File;

public final class UploadItem extends ListItem {

    public final DBE_UploadTask task;

    public float progress = 0;

    public UploadItem(DBE_UploadTask uploadTask) {
        this.task = uploadTask;
    }

    public final File getFile() {
        // Builds a new File from the task's stored path on each call.
        return new File(task.getUploadFilePath());
    }

    public final float getProgress() {
        // A positive progress field overrides the computed value. Otherwise the percentage is
        // uploaded*100/total: 50 of 200 gives 25, and a total of zero gives 0.
        if (progress > 0) {
            return progress;
        }
        final long totalSize = task.getTotalUploadSize();
        return (0 == totalSize) ? 0
                : (task.getHasUploadSize() * 100F / totalSize);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof UploadItem) {
            final DBE_UploadTask that = ((UploadItem) o).task;
            return this.task.equals(that);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return task.hashCode();
    }
}
