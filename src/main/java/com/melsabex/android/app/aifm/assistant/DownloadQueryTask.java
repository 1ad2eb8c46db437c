package com.melsabex.android.app.aifm.assistant;

import org.ixrotor.dike.lib.yunpan.baidu.BaiduUploadFlow;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduYunPanApiClient;
import org.ixrotor.dike.lib.yunpan.baidu.FileCountCallback;

import localfiles.TaskResultCallback;
import cloud.CloudDriver;
import cloud.ResultCallback;
import task.PriorityTask;

/**
 * Priority-2 task that resolves a file id through the client's reactive pipeline and reports the
 * count result through a TaskResultCallback.
 */
public final class DownloadQueryTask extends PriorityTask
{
    public final AccountManager owner;
    public final CloudDriver api;
    public final int fileId;
    public final ResultCallback callback;
    
    public DownloadQueryTask(AccountManager owner, CloudDriver api, int fileId, TaskResultCallback callback)
    {
        super(2);
        this.owner = owner;
        this.api = api;
        this.fileId = fileId;
        this.callback = callback;
    }
    
    @Override
    public final void run()
    {
        TaskResultCallback cb;
        cb = new TaskResultCallback(1, this);
        BaiduYunPanApiClient client = (BaiduYunPanApiClient) api;
        // Without an access token the pipeline is skipped and the callback gets -100 with
        // "unauthorized" at once.
        if (client.getAccessToken() == null) {
            BaiduYunPanApiClient.dispatchResult(-100, null, "unauthorized", cb);
        } else {
            int id = fileId;
            v8.d_2 source = qa.a.q(id);
            BaiduUploadFlow mapper = new BaiduUploadFlow(client, 2);
            qa.a observable = new v8.f_2(source, mapper, 0);
            // The two FileCountCallback constructors differ only in argument order; one handles
            // success and the other error.
            FileCountCallback onSuccess = new FileCountCallback(client, cb, id);
            FileCountCallback onError = new FileCountCallback(client, id, cb);
            observable.M(new u8.a(onSuccess, onError));
        }
    }
}
