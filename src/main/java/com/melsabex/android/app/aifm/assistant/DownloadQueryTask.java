/*
 * Without an access token the callback is given -100 "unauthorized" at once. Otherwise the file id
 * goes through an RxJava chain with no subscribeOn or observeOn, so mapping and callbacks run
 * synchronously on the thread running this task.
 */
package com.melsabex.android.app.aifm.assistant;

import org.ixrotor.dike.lib.yunpan.baidu.BaiduUploadFlow;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduYunPanApiClient;
import org.ixrotor.dike.lib.yunpan.baidu.FileCountCallback;

import app.localfiles.YunPanCallback;
import io.reactivex.Observable;
import cloud.CloudDriver;
import cloud.ResultCallback;
import task.PriorityTask;

/**
 * Priority-2 task that resolves a file id through the client's reactive pipeline and reports the
 * count result through a YunPanCallback.
 */
public final class DownloadQueryTask extends PriorityTask
{
    public final AccountManager owner;
    public final CloudDriver api;
    public final int fileId;
    public final ResultCallback callback;
    
    public DownloadQueryTask(AccountManager owner, CloudDriver api, int fileId, YunPanCallback callback)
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
        YunPanCallback cb;
        cb = new YunPanCallback(1, this);
        BaiduYunPanApiClient client = (BaiduYunPanApiClient) api;
        if (client.getAccessToken() == null) {
            BaiduYunPanApiClient.dispatchResult(-100, null, "unauthorized", cb);
        } else {
            int id = fileId;
            // The id is copied to a local so the Observable and both consumers share the same
            // value.
            Observable source = Observable.just(id);
            BaiduUploadFlow mapper = new BaiduUploadFlow(client, 2);
            Observable observable = source.map(mapper);
            FileCountCallback onSuccess = new FileCountCallback(client, cb, id);
            FileCountCallback onError = new FileCountCallback(client, id, cb);
            // The first consumer receives the mapped result; the second is used as the error
            // handler if the mapper throws.
            observable.subscribe(onSuccess, onError);
        }
    }
}
