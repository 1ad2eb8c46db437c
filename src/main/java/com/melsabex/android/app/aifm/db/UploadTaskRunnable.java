package com.melsabex.android.app.aifm.db;

import com.melsabex.android.app.aifm.entities.DBE_UploadTask;

/**
 * Writes an upload task to the database off the calling thread: mode 0 stores it, 1 deletes it.
 */
public final class UploadTaskRunnable implements Runnable {
    public final DBE_UploadTask task;
    public final int mode;

    public UploadTaskRunnable(DBE_UploadTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Any mode other than 0 deletes, not only 1.
        if (mode == 0) {
            task.persistent(true);
        } else {
            task.removePersistence(true);
        }
    }
}
