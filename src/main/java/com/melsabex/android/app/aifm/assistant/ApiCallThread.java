/*
 * Runs a file search on its own thread at priority 2, below Java's normal priority of 5. run calls
 * callApi, which passes the two stored strings to CloudDriver.searchFiles and hands the result,
 * with its status and the callback, to AccountManager.notifyResponse.
 */
package com.melsabex.android.app.aifm.assistant;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseBase;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduResponseBase;

import app.localfiles.YunFileListCallback;
import cloud.CloudDriver;
import cloud.ResultCallback;

public final class ApiCallThread extends Thread
{
    public final AccountManager owner;
    public final ResultCallback callback;
    public final Object api;
    public final Object arg1;
    public final Object arg2;
    
    public ApiCallThread(AccountManager owner, CloudDriver api, String arg2,
            String arg3, YunFileListCallback callback)
    {
        this.owner = owner;
        this.callback = callback;
        this.setPriority(2);
        this.api = api;
        this.arg1 = arg2;
        this.arg2 = arg3;
    }
    
    public final void callApi()
    {
        IYunPanResponseBase response;
        response = ((CloudDriver) api).searchFiles((String) arg1, (String) arg2);
        // A null response becomes status -1; otherwise the response's own errno is passed on, so a
        // successful search with errno 0 reports 0.
        int status = response == null? -1: response.getErrno();
        AccountManager.notifyResponse(status, (BaiduResponseBase) response, callback);
    }
    
    @Override
    public final void run()
    {
        callApi();
    }
}
