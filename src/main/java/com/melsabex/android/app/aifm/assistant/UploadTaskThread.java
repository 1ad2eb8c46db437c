/*
 * Runs one upload on its own thread at priority 1, Java's minimum thread priority. run calls
 * startUpload, which hands the stored DBE_UploadTask to CloudDriver.uploadFile along with a new
 * callback.
 */
package com.melsabex.android.app.aifm.assistant;

import com.melsabex.android.app.aifm.entities.DBE_UploadTask;

import app.localfiles.YunPanCallback;
import cloud.CloudDriver;
import cloud.ResultCallback;

public final class UploadTaskThread extends Thread
{
    public final AccountManager owner;
    public final CloudDriver api;
    public final ResultCallback callback;
    /**
     * Typed Object but only ever set from the constructor's DBE_UploadTask parameter, so the cast
     * in startUpload holds.
     */
    public final Object uploadTask;
    
    public UploadTaskThread(AccountManager owner, DBE_UploadTask uploadTask,
            CloudDriver api, ResultCallback callback)
    {
        this.owner = owner;
        this.api = api;
        this.callback = callback;
        this.setPriority(1);
        this.uploadTask = uploadTask;
    }
    
    public final void startUpload()
    {
        DBE_UploadTask task = (DBE_UploadTask) uploadTask;
        YunPanCallback cb;
        // Upload progress and completion come back through this YunPanCallback, not through
        // the callback field.
        cb = new YunPanCallback(2, this);
        api.uploadFile(task, cb);
    }
    
    @Override
    public final void run()
    {
        startUpload();
    }
}
