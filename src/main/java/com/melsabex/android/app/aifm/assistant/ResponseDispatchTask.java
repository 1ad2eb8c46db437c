/*
 * Fetches the account quota on a priority-2 task and forwards it to AccountManager.notifyResponse
 * with status -1 for a null response, or the response's errno otherwise.
 */
package com.melsabex.android.app.aifm.assistant;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseBase;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduResponseBase;

import app.localfiles.YunFileListCallback;
import cloud.CloudDriver;
import cloud.ResultCallback;
import task.PriorityTask;

public final class ResponseDispatchTask extends PriorityTask
{
    public final AccountManager owner;
    public final CloudDriver api;
    public final ResultCallback callback;
    
    public ResponseDispatchTask(AccountManager owner, CloudDriver api, YunFileListCallback callback)
    {
        super(2);
        this.owner = owner;
        this.api = api;
        this.callback = callback;
    }
    
    @Override
    public final void run()
    {
        IYunPanResponseBase response = api.getQuota();
        int status = response == null? -1: response.getErrno();
        AccountManager.notifyResponse(status, (BaiduResponseBase) response, callback);
    }
}
