/*
 * Models one Baidu drive file or folder as a YunFileInfo that Gson fills from the listing JSON.
 * The getters turn server seconds into milliseconds, pick the best thumbnail, and URL-decode the
 * path. The owning account UID is not in the JSON and is stamped afterwards by the list and
 * metadata responses.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.melsabex.android.app.framework.base.assistant.IKeep;

import java.net.URLDecoder;
import java.util.Map;

import cloud.YunFileInfo;

class BaiduYunPanFile implements YunFileInfo, IKeep {
    // 文件名
    @Expose
    @SerializedName("server_filename")
    private String fileName;

    // 文件分类
    @Expose
    @SerializedName("category")
    private int category;

    // 是否为目录，1为目录
    @Expose
    @SerializedName("isdir")
    private int dirFlag;

    // 文件在云端的唯一标识ID
    @Expose
    @SerializedName("fs_id")
    private long fileId;

    // 文件路径
    @Expose
    @SerializedName("path")
    private String filePath;

    // 文件大小
    @Expose
    @SerializedName("size")
    private long size;

    // 文件创建日期(服务器)，UNIX时间戳
    @Expose
    @SerializedName("server_ctime")
    private long createTime;

    // 文件修改日期(服务器)，UNIX时间戳
    @Expose
    @SerializedName("server_mtime")
    private long modifyTime;

    // 缩略图地址
    @Expose
    @SerializedName("thumbs")
    private Map<String, String> thumbs;

    /**
     * Filled from "dlink" and can be replaced through setDownloadLink.
     */
    @Expose
    @SerializedName("dlink")
    private String downloadLink;

    /**
     * Not mapped from JSON; stays null until a response's setHostYunPanAccountUid stamps it.
     */
    private String mHostYunPanAccountUid;

    public BaiduYunPanFile() {
    }

    @Override
    public long getFileId() {
        return fileId;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getCreateTime() {
        // Converts server seconds to milliseconds: 1600000000 becomes 1600000000000.
        return createTime * 1000;
    }

    @Override
    public long getModifyTime() {
        return modifyTime * 1000;
    }

    @Override
    public boolean isDir() {
        return dirFlag == 1;
    }

    @Override
    public String getHostYunPanAccountUid() {
        return mHostYunPanAccountUid;
    }

    @Override
    public int getHostYunPanType() {
        // Returns the same constant for every instance of this class.
        return 1;
    }

    public void setHostYunPanAccountUid(String uid) {
        mHostYunPanAccountUid = uid;
    }

    @Override
    public String getThumb() {
        // Tries "url3", then "url2", "url1" and "icon", moving on whenever a value is null or
        // empty. Returns null when there is no thumbs map, and may return an empty string when
        // every key is empty.
        String thumb = null;
        if (null != thumbs) {
            thumb = thumbs.get("url3");
            if (TextUtils.isEmpty(thumb)) {
                thumb = thumbs.get("url2");
            }
            if (TextUtils.isEmpty(thumb)) {
                thumb = thumbs.get("url1");
            }
            if (TextUtils.isEmpty(thumb)) {
                thumb = thumbs.get("icon");
            }
        }
        return thumb;
    }

    @Override
    public String getDownloadLink() {
        return downloadLink;
    }

    @Override
    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    @Override
    public String getPath() {
        // Decodes the path as UTF-8. Any failure, including a null path, falls back to the raw
        // value.
        try {
            return URLDecoder.decode(filePath, "utf-8");
        } catch (Throwable e) {
        }
        return filePath;
    }

    @Override
    public int getFileType() {
        return category;
    }
}
