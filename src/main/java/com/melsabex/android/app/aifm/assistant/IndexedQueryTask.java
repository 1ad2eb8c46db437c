/*
 * Lists one page of files for a key on a priority-3 task: run passes index, count and key to
 * CloudDriver.listFiles and forwards the result to AccountManager.notifyResponse.
 */
package com.melsabex.android.app.aifm.assistant;

import org.ixrotor.dike.lib.yunpan.baidu.BaiduResponseBase;

import app.localfiles.YunFileListCallback;
import cloud.CloudDriver;
import cloud.ResultCallback;
import task.PriorityTask;

public final class IndexedQueryTask extends PriorityTask
{
    public final AccountManager owner;
    public final CloudDriver api;
    public final String key;
    public final int index;
    public final int count;
    public final ResultCallback callback;
    
    public IndexedQueryTask(AccountManager owner, CloudDriver api, String key, int index, int count,
            YunFileListCallback callback)
    {
        super(3);
        this.owner = owner;
        this.api = api;
        this.key = key;
        this.index = index;
        this.count = count;
        this.callback = callback;
    }
    
    @Override
    public final void run()
    {
        BaiduResponseBase response = (BaiduResponseBase) api.listFiles(index, count, key);
        // Status is always 0 here, unlike ResponseDispatchTask, and the response is passed on
        // without a null check.
        AccountManager.notifyResponse(0, response, callback);
    }
}
