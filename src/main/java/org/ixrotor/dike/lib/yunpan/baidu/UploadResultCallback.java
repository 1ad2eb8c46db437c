/*
 * Reports how an upload chain ended to the task's listener. Kind 0 receives the merged-file
 * response; any other kind receives the error that stopped the chain. Errors are wrapped in a
 * BaiduYunPanResponseCreate carrying the local path and an errno.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import io.reactivex.functions.Consumer;

// 分片上传回调
public final class UploadResultCallback implements Consumer {
    public final BaiduYunPanApiClient service;
    public final BaiduYunPanUploadTask task;
    public final int kind;

    public UploadResultCallback(BaiduYunPanApiClient service, BaiduYunPanUploadTask task, int kind) {
        this.kind = kind;
        this.service = service;
        this.task = task;
    }

    @Override
    public final void accept(Object result) {
        switch (kind) {
            case 0:
                BaiduYunPanResponseCreate response = (BaiduYunPanResponseCreate) result;
                // Reports errno 0 with the local path that the create stage put on the response.
                BaiduYunPanApiClient.dispatchResultFrom(service, 0, response.getLocalFilePath(), "上传成功", null,
                        response, task.listener);
                break;
            default:
                Throwable e = (Throwable) result;
                e.getMessage();
                String msg;
                int errno;

                response = new BaiduYunPanResponseCreate();
                response.setLocalFilePath(task.uploadSource.getPath());

                // Matches the messages thrown by BaiduUploadFlow: "pause" gives errno 7,
                // "canceled" gives 8, and anything else, such as a failed slice or merge, gives
                // -1.
                if ("pause".equals(e.getMessage())) {
                    msg = "暂停";
                    errno = 7;
                } else if ("canceled".equals(e.getMessage())) {
                    msg = "取消";
                    errno = 8;
                } else {
                    msg = "上传失败";
                    errno = -1;
                }
                response.setErrno(errno);

                BaiduYunPanApiClient.dispatchResultFrom(service, errno, response.getLocalFilePath(), msg,
                        e.getMessage(), response, task.listener);
        }
    }
}
