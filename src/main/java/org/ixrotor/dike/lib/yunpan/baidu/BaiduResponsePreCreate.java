/*
 * Holds the server's answer to an upload pre-create step: the block list, the target path and the
 * upload ID. It also carries the local file path, which the caller sets and Gson does not map.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaiduResponsePreCreate extends BaiduResponseBase {
    @SerializedName("block_list")
    @Expose
    private String[] blockList;

    @Expose
    private String path;

    @SerializedName("uploadid")
    @Expose
    private String uploadId;

    private String localFilePath;

    /**
     * Returns the block at the given index, or "" when the array is null or empty or the index is
     * at or past its end. With 3 blocks, order 3 gives "". A negative order is not guarded.
     */
    public String getBlockList(int order) {
        int blockCount = blockList == null ? 0 : blockList.length;
        String result = "";
        if (blockCount != 0 && order < blockCount) {
            result = blockList[order];
        }
        return result;
    }

    public String[] getBlockList() {
        return blockList;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getPath() {
        return path;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setBlockList(String[] blockList) {
        this.blockList = blockList;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
