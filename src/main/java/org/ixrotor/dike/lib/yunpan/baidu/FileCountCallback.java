/*
 * Delivers a category file-count result to a ResultCallback through the service's dispatcher. It
 * acts as the success or the error consumer, depending on which constructor built it. A successful
 * response reports its own errno and category, while a null response or an error reports -1 with
 * the category given at construction.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import io.reactivex.functions.Consumer;


import org.ixrotor.dike.lib.yunpan.IYunPanResponseFileCount;

import cloud.ResultCallback;

// 查询文件个数回调
public final class FileCountCallback implements Consumer {
    public final BaiduYunPanApiClient service;
    public final ResultCallback callback;
    public final int category;
    public final int kind;

    /**
     * The two constructors differ only in argument order; this one sets kind 0, the result
     * handler.
     */
    public FileCountCallback(BaiduYunPanApiClient service, ResultCallback callback, int category) {
        this.kind = 0;
        this.service = service;
        this.callback = callback;
        this.category = category;
    }

    /**
     * This order sets kind 1, which treats the argument as a Throwable and reports its message.
     */
    public FileCountCallback(BaiduYunPanApiClient service, int category, ResultCallback callback) {
        this.kind = 1;
        this.service = service;
        this.category = category;
        this.callback = callback;
    }

    @Override
    public final void accept(Object result) {
        switch (kind) {
            case 0:
                IYunPanResponseFileCount response = (IYunPanResponseFileCount) result;

                if (response != null) {
                    BaiduYunPanApiClient.dispatchResultFrom(service, response.getErrno(),
                        String.valueOf(response.getCategory()),
                    "success", null, response, callback);
                } else {
                    BaiduYunPanApiClient.dispatchResultFrom(service, -1, String.valueOf(category),
                    "failed", null, null, callback);
                }
                break;
            default:
                Throwable e = (Throwable) result;
                BaiduYunPanApiClient.dispatchResultFrom(service, -1,
                        String.valueOf(category),
                        e.getMessage(), null, null, callback);
        }
    }
}
