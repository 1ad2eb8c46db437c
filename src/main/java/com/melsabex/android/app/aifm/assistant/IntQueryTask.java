/*
 * Lists one page of a file category on a priority-3 task: run passes category, index and count to
 * CloudDriver.listCategory and forwards the result to AccountManager.notifyResponse.
 */
package com.melsabex.android.app.aifm.assistant;

import org.ixrotor.dike.lib.yunpan.baidu.BaiduResponseBase;

import app.localfiles.YunFileGroupCallback;
import cloud.CloudDriver;
import cloud.ResultCallback;
import task.PriorityTask;

public final class IntQueryTask extends PriorityTask
{
    public final AccountManager owner;
    public final CloudDriver api;
    public final int category;
    public final int index;
    public final int count;
    public final ResultCallback callback;
    
    public IntQueryTask(AccountManager owner, CloudDriver api, int category, int index, int count,
            YunFileGroupCallback callback)
    {
        super(3);
        this.owner = owner;
        this.api = api;
        this.category = category;
        this.index = index;
        this.count = count;
        this.callback = callback;
    }
    
    @Override
    public final void run()
    {
        BaiduResponseBase response = (BaiduResponseBase) api.listCategory(category, index, count);
        // Status is always 0 whatever the response holds, and a null response is passed on as is.
        AccountManager.notifyResponse(0, response, callback);
    }
}
