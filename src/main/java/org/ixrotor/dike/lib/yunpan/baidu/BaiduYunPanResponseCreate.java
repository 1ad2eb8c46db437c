/*
 * Holds the result of the final create step of an upload: the server's file ID and MD5 from JSON,
 * plus the local path and MD5 that the caller sets.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.ixrotor.dike.lib.yunpan.IYunPanUploadResponse;

class BaiduYunPanResponseCreate extends BaiduResponseBase implements IYunPanUploadResponse {
    @SerializedName("fs_id")
    @Expose
    private long fileId;

    @SerializedName("md5")
    @Expose
    private String yunFileMd5;

    private String localFilePath;
    private String localFileMd5;

    public BaiduYunPanResponseCreate() {
    }

    public long getFileId() {
        return fileId;
    }

    @Override
    public String getLocalFileMd5() {
        return localFileMd5;
    }

    @Override
    public String getLocalFilePath() {
        return localFilePath;
    }

    @Override
    public String getYunFileMd5() {
        return yunFileMd5;
    }

    @Override
    public String getYunFileUniqueId() {
        // Turns the numeric fs_id into a string; a reply without fs_id yields "0".
        return String.valueOf(fileId);
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setLocalFileMd5(String localFileMd5) {
        this.localFileMd5 = localFileMd5;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setYunFileMd5(String yunFileMd5) {
        this.yunFileMd5 = yunFileMd5;
    }
}
