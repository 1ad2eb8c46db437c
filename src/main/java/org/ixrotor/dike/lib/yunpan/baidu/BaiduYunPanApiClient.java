/*
 * Builds the cloud disk's REST urls and fetches them synchronously on the calling thread. Each url
 * gets the primary account's token appended, and the JSON answer is parsed into a response class,
 * or null on failure. The static dispatch methods pass the outcome to a ResultCallback, moving it
 * to the main thread when the callback asks for that. The authorisation callback and the upload
 * chain use these dispatch methods. Uploads feed one task object through five chained steps.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import android.os.Handler;
import android.os.Looper;

import com.melsabex.android.app.aifm.assistant.CallbackRunnable;
import com.melsabex.android.app.aifm.entities.DBE_UploadTask;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseBase;

import java.io.IOException;
import java.net.URLEncoder;

import app.net.HttpRequest;
import app.net.NetworkClient;
import cache.ResourceHelper;
import cloud.CloudDriver;
import cloud.ResultCallback;
import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Client of the cloud disk's open API; the calls use the token of the driver's primary account.
 */
public final class BaiduYunPanApiClient extends CloudDriver {

    /**
     * Prefix of every API url built below.
     */
    public static final String API_HOST = "https://pan.baidu.com";

    public final OkHttpClient httpClient;

    public BaiduYunPanApiClient() {
        this.httpClient = NetworkClient.getShared().getClient();
    }

    /**
     * Hands an answer to the callback, on the main thread when the callback asks for it.
     */
    public static void dispatchResult(int errno, Object result, String key, String message, String detail,
                                      ResultCallback callback) {
        // With no callback, the answer is dropped.
        if (callback == null) {
            return;
        }
        // A callback that wants the main thread but is already on it runs synchronously before
        // this method returns. A callback that does not want the main thread always runs on the
        // caller's thread.
        if (callback.onMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            // CallbackRunnable carries all the values until the main looper runs it.
            new Handler(Looper.getMainLooper()).post(new CallbackRunnable(errno, result, key, message, detail, callback));
        } else {
            // onResponse takes its arguments in a different order from this method: errno, key,
            // message, detail, result.
            callback.onResponse(errno, key, message, detail, result);
        }
    }

    /**
     * Sets key and detail to null.
     */
    public static void dispatchResult(int errno, Object result, String message, ResultCallback callback) {
        dispatchResult(errno, result, null, message, null, callback);
    }

    public static void dispatchSimpleResult(int errno, Object result, String message, ResultCallback callback) {
        dispatchResult(errno, result, null, message, null, callback);
    }

    public static void dispatchResultFrom(BaiduYunPanApiClient client, int errno, String key, String message,
                                          String detail, Object result, ResultCallback callback) {
        dispatchResult(errno, result, key, message, detail, callback);
    }

    @Override
    public final String getAccessToken() {
        // Null when no account is signed in.
        return primaryAccount == null ? null : primaryAccount.getToken();
    }

    @Override
    public final String getAppRootPath() {
        return "/apps/files";
    }

    @Override
    public final String getClassName() {
        return BaiduYunPanApiClient.class.getName();
    }

    // GET of an API url; the answer parsed as the given class, or null when the request failed.
    private Object get(String url, Class type) {
        HttpRequest request = new HttpRequest();
        // The token is joined with "&", so every url passed here must already contain a query
        // string.
        request.setPostUrl(url + "&access_token=" + getAccessToken());
        Response response = NetworkClient.getShared().execute(request);
        try {
            // A null response or a non-2xx status gives null, the same as a read failure.
            if (response != null && response.isSuccessful()) {
                return ResourceHelper.getInstance().fromJson(type, response.body().string());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported, so the catch below exists only to handle the checked
            // exception.
            return URLEncoder.encode(value, "utf-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final IYunPanResponseBase getQuota() {
        return (IYunPanResponseBase) get(API_HOST + "/api/quota?checkfree=1", BaiduYunPanResponseQuota.class);
    }

    @Override
    public final IYunPanResponseBase listCategory(int category, int start, int limit) {
        // The parent path is the app root plus the category's folder, encoded as one value. The
        // listing is recursive and newest first. For example, start 0 with limit 100 gives the
        // first page.
        return (IYunPanResponseBase) get(API_HOST + "/rest/2.0/xpan/multimedia?method=categorylist&category=" + category
                + "&parent_path=" + encode(getAppRootPath() + getCategoryPath(category)) + "&recursion=1&order=time&desc=1"
                + "&start=" + start + "&limit=" + limit, BaiduYunPanResponseFileList.class);
    }

    @Override
    public final IYunPanResponseBase listFiles(int start, int limit, String dir) {
        // URLEncoder turns "/apps/files/a b" into "%2Fapps%2Ffiles%2Fa+b".
        return (IYunPanResponseBase) get(API_HOST + "/rest/2.0/xpan/file?method=list&dir=" + encode(dir)
                + "&start=" + start + "&limit=" + limit + "&web=1", BaiduYunPanResponseFileList.class);
    }

    @Override
    public final IYunPanResponseBase searchFiles(String key, String dir) {
        // A null dir searches from the root "/".
        return (IYunPanResponseBase) get(API_HOST + "/rest/2.0/xpan/file?method=search&key=" + encode(key)
                + "&dir=" + encode(dir == null ? "/" : dir) + "&recursion=1&web=1", BaiduYunPanResponseFileList.class);
    }

    @Override
    public final IYunPanResponseBase getFileMetaData(String fileId) {
        // The id is wrapped as a one-element list before encoding, for example "123" becomes
        // "[123]", then "%5B123%5D".
        return (IYunPanResponseBase) get(API_HOST + "/rest/2.0/xpan/multimedia?method=filemetas&fsids=" + encode("[" + fileId + "]")
                + "&dlink=1&thumb=1", BaiduYunPanResponseFileMetaData.class);
    }

    /**
     * Uploads on the calling thread: block digests, precreate, upload server, the blocks, create.
     * Progress and the outcome go to the callback.
     */
    @Override
    public final void uploadFile(DBE_UploadTask task, ResultCallback callback) {
        // The remote path is fixed here, before any step runs.
        BaiduYunPanUploadTask uploadTask = new BaiduYunPanUploadTask(task, getAppRootPath(), callback);
        // No scheduler is set, so the steps run in this order (5, 4, 3, 1, 0) on the calling
        // thread. An exception in any step skips the remaining steps and goes to the kind-1
        // consumer. Success goes to the kind-0 consumer.
        Observable.just(uploadTask)
                .map(new BaiduUploadFlow(this, 5))
                .map(new BaiduUploadFlow(this, 4))
                .map(new BaiduUploadFlow(this, 3))
                .map(new BaiduUploadFlow(this, 1))
                .map(new BaiduUploadFlow(this, 0))
                .subscribe(new UploadResultCallback(this, uploadTask, 0), new UploadResultCallback(this, uploadTask, 1));
    }
}
