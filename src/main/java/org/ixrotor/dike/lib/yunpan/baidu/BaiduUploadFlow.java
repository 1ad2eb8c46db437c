/*
 * Runs one stage of a chunked upload to Baidu's cloud drive, or one of two related queries, as an
 * RxJava Function whose branch is fixed by step. The upload stages share one
 * BaiduYunPanUploadTask, which they fill in and return. One stage hashes the file in 4 MiB blocks,
 * precreate obtains an uploadid, locate sets the upload domain, the slice stage sends the blocks,
 * and create merges them. The slice stage needs the domain and uploadid from the earlier stages,
 * and precreate and create both send the block digests. Each stage saves progress into the task's
 * persisted properties, so a restarted upload skips finished work.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import com.google.gson.Gson;

import cloud.CloudDriver;
import cloud.ResultCallback;
import cache.ResourceHelper;
import app.net.HttpRequest;
import app.net.NetworkClient;

import io.reactivex.functions.Function;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * step never changes after construction, so an instance always runs the same branch of apply.
 */
public final class BaiduUploadFlow implements Function {
    public final int step;
    /**
     * Supplies the access token for every request and the OkHttp client used for slice uploads.
     */
    public final BaiduYunPanApiClient service;

    public BaiduUploadFlow(BaiduYunPanApiClient service, int step) {
        this.step = step;
        this.service = service;
    }

    /**
     * Handles the task stages other than create. Step 1 uploads slices, 3 locates the upload
     * domain, 4 precreates, and any other value hashes blocks; apply reaches the hashing branch
     * with step 5. It mutates and returns the same task, so the next stage sees the fields filled
     * in here.
     */
    public final BaiduYunPanUploadTask processUploadTask(BaiduYunPanUploadTask task) throws IOException {
        switch (step) {
            case 1: // 分片上传
                String msg = String.format(Locale.getDefault(), "分片上传，总共要上传%1$d个分片",
                        task.blockDigests.length);
                BaiduYunPanApiClient.dispatchResult(5, null,
                        task.uploadSource.getPath(), msg, "0", task.listener);
                int sliceLength = task.blockDigests.length;
                String[] blockList = new String[sliceLength];
                // One reused 4 MiB buffer holds the slice being assembled; blockDigests.length is
                // the number of slices.
                byte[] buffer = new byte[4194304];
                long srcLength = task.uploadSource.length();
                // A progress report is sent once more than a thousandth of the file has been read
                // since the last one. For a 10,485,760-byte file, percentPos is 10,485 bytes.
                int percentPos = (int) (srcLength / 1000);
                // Resume point: partseq is the next slice index and hasUploadSize the bytes
                // already confirmed. Both are saved together after each successful slice, so
                // skipping that many bytes lands on the start of slice partseq.
                int partseq = ((Number) task.uploadTask.getProperty("partseq", 0)).intValue();
                long uploaded = task.uploadTask.getHasUploadSize();
                ResultCallback callback = task.listener;
                InputStream in = null;
                try {
                    in = new java.io.FileInputStream(task.uploadSource);
                    if (uploaded > 0) {
                        // If fewer bytes are skipped than recorded, slices would no longer line up
                        // with their digests, so the upload stops instead.
                        long skipped = in.skip(uploaded);
                        if (uploaded != skipped) {
                            throw new IllegalStateException("skip file failed,expect skip:"
                                    + uploaded + " but actually skip:" + skipped);
                        }
                    }
                    // 当前块内已读取的字节数
                    int position = 0;
                    // 距上次进度通知已读取的字节数
                    long blockSent = 0;
                    while (partseq < sliceLength) {
                        // Reads up to 8 KiB at the current offset, building up the slice in place.
                        long readSize = in.read(buffer, position, 8192);
                        if (-1L == readSize) {
                            break;
                        }
                        position += readSize;
                        uploaded += readSize;
                        blockSent += readSize;
                        // The state is checked after every read, so pause or cancel takes effect
                        // within 8 KiB. State 6 is rewritten to 3 and then handled as a pause.
                        if (6 == task.uploadTask.getState()) {
                            task.uploadTask.setState(3);
                        }
                        if (3 == task.uploadTask.getState()) {
                            // hasUploadSize still holds the last finished slice boundary, because
                            // the local uploaded count is only written after a confirmed slice. A
                            // resume therefore re-reads the partial slice. UploadResultCallback
                            // turns the "pause" message into errno 7.
                            task.uploadTask.persistent(true);
                            throw new IllegalStateException("pause");
                        }
                        if (5 == task.uploadTask.getState()) {
                            // Cancel deletes the saved state so nothing can resume.
                            // UploadResultCallback turns the "canceled" message into errno 8.
                            task.uploadTask.removePersistence(true);
                            throw new IllegalStateException("canceled");
                        }
                        // Progress is always reported at end of file.
                        if (blockSent > percentPos || uploaded >= srcLength) {
                            // The percentage is a float string: 5,242,880 of 10,485,760 bytes
                            // gives "50.0".
                            BaiduYunPanApiClient.dispatchResult(5, null,
                                    task.uploadSource.getPath(), "upload slice...",
                                    String.valueOf(100.0f * uploaded / srcLength), callback);
                            blockSent = 0;
                        }
                        // 块未读满且未读到文件末尾时继续读取
                        if (position != 4194304 && uploaded < srcLength) {
                            continue;
                        }
                        // uploadToken holds the domain set by the locate stage and is used as the
                        // URL base. partseq tells the server which slice this body is.
                        StringBuilder url = new StringBuilder(task.uploadToken)
                                .append("/rest/2.0/pcs/superfile2?method=upload")
                                .append("&access_token=").append(service.getAccessToken())
                                .append("&type=tmpfile")
                                .append("&path=").append(URLEncoder.encode(task.remotePath, "utf-8"))
                                .append("&uploadid=").append(task.uploadId)
                                .append("&partseq=").append(partseq);
                        // Each request gets a fresh random multipart boundary.
                        String boundary = UUID.randomUUID().toString();
                        MultipartBody.Builder builder = new MultipartBody.Builder(boundary);
                        builder.setType(MultipartBody.FORM);
                        MediaType dataType = null;
                        try  {
                            dataType = MediaType.get("application/octet-stream");
                        } catch (IllegalArgumentException ignored) {
                            // 无法解析时类型为null
                        }
                        // Only the first position bytes of the reused buffer belong to this slice.
                        builder.addFormDataPart("file", URLEncoder.encode(task.uploadSource.getName(), "utf-8"),
                                RequestBody.create(dataType, buffer, 0, position));

                        // 网络请求成功，才加入到对应的数组
                        Request.Builder hReq = new Request.Builder();
                        hReq.url(url.toString());
                        hReq.method("POST", builder.build());
                        // Synchronous call. An IOException propagates after the finally block
                        // closes the file.
                        Response httpResponse = service.httpClient.newCall(hReq.build()).execute();
                        if (httpResponse.isSuccessful()) {
                            blockList[partseq] = ((BaiduYunPanResponseUpload) ResourceHelper.getInstance()
                                    .fromJson(BaiduYunPanResponseUpload.class, httpResponse.body().string())).getMd5();
                            // After the server confirms a slice, the next index, byte count and
                            // total are persisted together, which is what the resume skip relies
                            // on. position is then reset so the buffer refills from the start.
                            partseq ++;
                            task.uploadTask.setProperty("partseq",partseq);
                            task.uploadTask.setHasUploadSize(uploaded);
                            task.uploadTask.setTotalUploadSize(srcLength);
                            task.uploadTask.persistent(true);
                            position = 0;
                        } else {
                            // Any non-2xx reply stops the upload; UploadResultCallback reports
                            // this message as errno -1.
                            throw new IllegalStateException("upload failed["+partseq +"]");
                        }
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                return task;
            case 3: // 获取上传域名
                msg = task.uploadSource.getPath();
                callback = task.listener;
                BaiduYunPanApiClient.dispatchResult(4, null,
                        msg, "获取上传域名", null, callback);
                String accessToken = service.getAccessToken();
                HttpRequest request = new HttpRequest();
                StringBuilder sb = new StringBuilder(256);
                sb.append("https://d.pcs.baidu.com/rest/2.0/pcs/file?method=locateupload");
                sb.append("&access_token=").append(accessToken);
                sb.append("&appid=YOUR_APP_ID");
                // The remote path is URL-encoded and the uploadid from precreate ties the lookup
                // to this upload.
                sb.append("&path=").append(URLEncoder.encode(task.remotePath, "utf-8")).append("&uploadid=").append(task.uploadId);
                sb.append("&upload_version=2.0");
                request.setPostUrl(sb.toString());
                Response response = NetworkClient.getShared().execute(request);
                // If the request fails or returns nothing, uploadToken keeps its previous value
                // and the task is still returned.
                if (response != null && response.isSuccessful()) {
                    BaiduYunPanResponseQueryDomain resp = (BaiduYunPanResponseQueryDomain) ResourceHelper
                            .getInstance().fromJson(BaiduYunPanResponseQueryDomain.class, response.body().string());
                    // The returned domain becomes the base of every slice upload URL.
                    task.uploadToken = resp.getAvailableDomain();
                }
                return task;
            case 4: // 预上传
                // A saved uploadId means precreate already succeeded for this task, so it is
                // reused and no request is made.
                String uploadId = task.uploadTask.getProperty("uploadId", null);
                if (uploadId == null) {
                    msg = task.uploadSource.getPath();
                    callback = task.listener;
                    BaiduYunPanApiClient.dispatchResult(1, null, msg, "预上传分片", null, callback);
                    accessToken = service.getAccessToken();
                    request = new HttpRequest();
                    StringBuilder preUrl = new StringBuilder("https://pan.baidu.com/rest/2.0/xpan/file?method=precreate");
                    preUrl.append("&access_token=").append(accessToken);
                    request.method = 1;
                    request.url = preUrl.toString();
                    request.addParam("path", task.remotePath);
                    request.addParam("size", String.valueOf(task.uploadSource.length()));
                    request.addParam("isdir", "0");
                    // block_list is the digest array serialized as a JSON array, so the hashing
                    // stage must have run first.
                    request.addParam("block_list", ((Gson) ResourceHelper.getInstance().target).toJson(task.blockDigests));
                    request.addParam("autoinit", "1");
                    request.addParam("content-md5", task.getFileMd5());
                    response = NetworkClient.getShared().execute(request);
                    // On failure the uploadId stays unset and nothing is saved, so a later run
                    // tries precreate again.
                    if (response != null && response.isSuccessful()) {
                        // 请求成功，则将uploadid持久化，实现断点功能
                        BaiduResponsePreCreate preCreate = (BaiduResponsePreCreate) ResourceHelper.getInstance()
                                .fromJson(BaiduResponsePreCreate.class, response.body().string());
                        task.uploadId = preCreate.getUploadId();
                        task.uploadTask.setProperty("uploadId", task.uploadId);
                        task.uploadTask.persistent(true);
                    }
                } else {
                    task.uploadId = uploadId;
                }
                return task;
            default: // 计算文件分片摘要
                // Digests saved by an earlier run skip the hashing. A saved but empty list returns
                // without setting blockDigests.
                ArrayList<String> blockList0 = task.uploadTask.getProperty("blockList", null);
                if (blockList0 != null) {
                    int size = blockList0.size();
                    if (size > 0) {
                        blockList = new String[size];
                        // 如果之前有计算过文件摘要，就不再计算了
                        task.blockDigests = blockList0.toArray(blockList);
                    }
                    return task;
                }
                msg = task.uploadSource.getPath();
                callback = task.listener;
                BaiduYunPanApiClient.dispatchResult(2, null, msg, "对上传的文件进行分片", null, callback);
                // 获取最新的摘要信息
                if (task.blockDigests == null) {
                    if (task.uploadSource != null) {
                        long length = task.uploadSource.length();
                        // The slot count is the number of 4 MiB blocks, rounded up. 10,485,760
                        // bytes gives 2 full blocks plus a 2,097,152-byte remainder, so 3 slots; a
                        // zero-length file gives none.
                        int patchSize = (int) (length / 4194304);
                        if(0!= (int)(length % 4194304)){
                            task.blockDigests = new String[patchSize + 1];
                        }else{
                            task.blockDigests = new String[patchSize];
                        }
                        in = null;
                        try {
                            int index = 0;
                            in = new java.io.FileInputStream(task.uploadSource);
                            // One MD5 instance serves every block and is reset after each digest
                            // is taken.
                            MessageDigest digest = MessageDigest.getInstance("MD5");
                            long currentBlockLength = 0L;
                            byte[] fileRangeBytes = new byte[8192];
                            int len;
                            // Each 8 KiB chunk is fed into the running digest of the current
                            // block.
                            while ((len = in.read(fileRangeBytes, 0, 8192)) > 0) {
                                digest.update(fileRangeBytes, 0, len);
                                // 读取到的字节数
                                currentBlockLength += len;
                                // A digest is closed at every 4 MiB boundary or at end of file,
                                // which ends the final partial block.
                                if (0 != currentBlockLength % 4194304
                                        && currentBlockLength < length) {
                                    continue;
                                }
                                byte[] fileRangeBytes2 = digest.digest();
                                StringBuilder stringBuilder = new StringBuilder();
                                // Each digest byte becomes two lowercase hex digits, so each entry
                                // is 32 characters.
                                for (byte b : fileRangeBytes2) {
                                    stringBuilder.append(String.format("%02x", b));
                                }
                                String fileMd5 = stringBuilder.toString();
                                task.blockDigests[index] = fileMd5;
                                digest.reset();
                                index++;
                            }
                        } catch (FileNotFoundException e) {
                            // 读取失败时清除已计算的摘要并抛出异常
                            task.blockDigests = null;
                            throw e;
                        } catch (NoSuchAlgorithmException e) {
                            // 读取失败时保留已计算的摘要
                        } catch (IOException e) {
                            // 读取失败时清除已计算的摘要并抛出异常
                            task.blockDigests = null;
                            throw e;
                        } finally {
                            if (null != in) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    // 忽略关闭异常
                                }
                            }
                        }
                    }
                }
                // Saving the digests under blockList lets the check at the top of this branch skip
                // hashing on resume.
                task.uploadTask.setProperty("blockList", task.blockDigests);
                task.uploadTask.persistent(true);
                return task;
        }
    }

    /**
     * RxJava entry point. Steps 1, 3, 4 and 5 go to processUploadTask, 0 merges, 2 counts a
     * category, and any other step reads user info. The argument's type depends on the step: an
     * upload task, an Integer category, or a callback.
     */
    @Override
    public final Object apply(Object arg) throws IOException {
        switch (step) {
            case 0: // 合并文件
                BaiduYunPanUploadTask task = (BaiduYunPanUploadTask) arg;
                BaiduYunPanApiClient.dispatchResult(6, null, task.uploadSource.getPath(), "开始合并", null, task.listener);
                String accessToken = service.getAccessToken();
                HttpRequest request = new HttpRequest();
                StringBuilder builder = new StringBuilder();
                builder.append("https://pan.baidu.com/rest/2.0/xpan/file?method=create&access_token=")
                        .append(accessToken);
                request.method = 1;
                request.url = builder.toString();
                request.addParam("path", task.remotePath);
                request.addParam("size", String.valueOf(task.uploadSource.length()));
                request.addParam("isdir", "0");
                request.addParam("zip_quality", "100");
                // 文件md5值
                request.addParam("zip_sign", task.getFileMd5());
                // block_list repeats the task's digests already sent at precreate. uploadid names
                // the precreate session whose slices are merged.
                request.addParam("block_list", ((Gson) ResourceHelper.getInstance().target)
                        .toJson(task.blockDigests));
                request.addParam("uploadid", task.uploadId);
                Response response = NetworkClient.getShared().execute(request);
                // A failed merge sets state 4 and wipes every saved property except targetDirType,
                // so a retry starts again from hashing and precreate. UploadResultCallback reports
                // the thrown message as errno -1.
                if (response == null || !response.isSuccessful()) {
                    task.uploadTask.setState(4);
                    task.uploadTask.clearAllPropertiesExclude("targetDirType");
                    task.uploadTask.persistent(true);
                    throw new IllegalStateException("create failed");
                }
                BaiduYunPanResponseCreate resp = (BaiduYunPanResponseCreate)
                        ResourceHelper.getInstance().fromJson(BaiduYunPanResponseCreate.class, response.body().string());
                // The local MD5 and path are attached so the success callback can report which
                // file finished.
                resp.setLocalFileMd5(task.getFileMd5());
                resp.setLocalFilePath(task.uploadSource.getPath());
                // 合并完成后删除持久化数据
                task.uploadTask.removePersistence(true);
                return resp;
            case 1:
                return processUploadTask((BaiduYunPanUploadTask) arg);
            case 2: // 获取分类文件数量
                // The argument is the category number; it is sent as a decimal string and also
                // mapped to a folder under the app root.
                Integer categoryP = (Integer) arg;
                accessToken = service.getAccessToken();
                String category = String.valueOf(categoryP);
                // 要被读取的父目录path，需要进行urlencode
                String parentPath = URLEncoder.encode(new StringBuilder(service.getAppRootPath())
                        .append(CloudDriver.getCategoryPath(categoryP))
                        .toString(), "utf-8");
                request = new HttpRequest();
                StringBuilder preUrl = new StringBuilder("https://pan.baidu.com/api/categoryinfo?");
                preUrl.append("&access_token=").append(accessToken)
                        .append("&category=").append(category)
                        .append("&parent_path=").append(parentPath);
                request.setPostUrl(preUrl.toString());
                response = NetworkClient.getShared().execute(request);
                // A failed request or missing response returns null rather than throwing.
                if (response == null || !response.isSuccessful()) {
                    return null;
                }
                BaiduYunPanResponseFileCount count = (BaiduYunPanResponseFileCount) ResourceHelper.getInstance().fromJson(BaiduYunPanResponseFileCount.class, response.body().string());
                // The category is copied into the result so the consumer can report which query
                // this answers.
                count.setCategory(categoryP);
                return count;
            case 3:
                return processUploadTask((BaiduYunPanUploadTask) arg);
            case 4:
                return processUploadTask((BaiduYunPanUploadTask) arg);
            case 5:
                return processUploadTask((BaiduYunPanUploadTask) arg);
            default: // 获取用户信息
                ResultCallback callback = (ResultCallback) arg;
                accessToken = service.getAccessToken();
                request = new HttpRequest();
                request.setPostUrl("https://pan.baidu.com/rest/2.0/xpan/nas?method=uinfo" + "&access_token=" + accessToken);
                response = NetworkClient.getShared().execute(request);
                // Returns the parsed user info, or null when there is no response or it is
                // unsuccessful.
                if (response != null && response.isSuccessful()) {
                    return ResourceHelper.getInstance().fromJson(BaiduYunPanUserInfo.class, response.body().string());
                } else {
                    return null;
                }
        }
    }
}
