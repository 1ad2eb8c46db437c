/*
 * Runs one file operation as a priority task. Mode 0 deletes a single remote file by posting
 * directly to Baidu's xpan filemanager endpoint with the client's access token and reports through
 * AccountManager.notifyCallback with the path. Any other mode fetches the file's metadata through
 * the CloudDriver and reports through AccountManager.notifyResponse.
 */
package com.melsabex.android.app.aifm.assistant;

import java.io.IOException;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseBase;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduResponseBase;
import org.ixrotor.dike.lib.yunpan.baidu.BaiduYunPanApiClient;

import app.net.NetworkClient;
import app.net.HttpRequest;
import cache.ResourceHelper;
import cloud.CloudDriver;
import cloud.ResultCallback;
import com.google.gson.Gson;
import okhttp3.Response;
import task.PriorityTask;

public final class DeleteFileTask extends PriorityTask
{
    public final int mode;
    public final AccountManager owner;
    public final CloudDriver api;
    public final String filePath;
    public final ResultCallback callback;
    
    public DeleteFileTask(AccountManager owner, int flags, CloudDriver api, String path, ResultCallback callback, int mode)
    {
        super(flags);
        this.mode = mode;
        this.owner = owner;
        this.api = api;
        this.filePath = path;
        this.callback = callback;
    }
    
    @Override
    public final void run()
    {
        BaiduResponseBase response;
        String accessToken;
        switch (mode) {
        case 0:
            response = null;
            accessToken = ((BaiduYunPanApiClient) api).getAccessToken();
            HttpRequest request = new HttpRequest();
            request.url = "https://pan.baidu.com/rest/2.0/xpan/file?method=filemanager&access_token="
                    + accessToken + "&opera=delete";
            request.method = 1;
            request.addParam("async", "1");
            // filelist is a JSON array holding only this path, built with the shared Gson
            // instance; "/a/b.txt" becomes ["/a/b.txt"].
            request.addParam("filelist", ((Gson) ResourceHelper.getInstance().target).toJson(
                    new String[] {filePath}));
            Response hr = NetworkClient.getShared().execute(request);
            // A null response or a status outside 200-299 leaves response null, so it falls
            // through to the fallback below.
            if (hr != null && hr.isSuccessful()) {
                try {
                    response = (BaiduResponseBase) ResourceHelper.getInstance().fromJson(
                            BaiduResponseBase.class, hr.body().string());
                } catch (IOException e) {
                    // an unreadable body counts as a failed response
                    response = null;
                }
            }
            // No response, an HTTP error, an unreadable body or a null parse all end here, so the
            // callback always receives a non-null BaiduResponseBase.
            if (response == null) {
                response = new BaiduResponseBase(-1);
            }
            // The reported status is the response's errno, so a server-side failure with a
            // non-zero errno reaches the callback as that code.
            AccountManager.notifyCallback(response.getErrno(), (IYunPanResponseBase) response,
                    filePath, null, null, callback);
            break;
        default:
            response = (BaiduResponseBase) api.getFileMetaData(filePath);
            // The status passed on is always 0, whatever the metadata response holds.
            AccountManager.notifyResponse(0, response, callback);
            break;
        }
       
    }
}
