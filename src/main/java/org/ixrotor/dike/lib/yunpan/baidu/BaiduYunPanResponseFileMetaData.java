/*
 * Holds file metadata that Gson fills from "info" or "list", returns the first entry as the
 * primary one, and stamps the owning account UID onto every entry.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cloud.YunFileInfo;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseFileMetaData;

class BaiduYunPanResponseFileMetaData extends BaiduResponseBase implements IYunPanResponseFileMetaData {
    @SerializedName(value = "info", alternate = "list")
    @Expose
    private List<BaiduYunPanFile> fileMetaDataList;

    public BaiduYunPanResponseFileMetaData() {
    }

    @Override
    public YunFileInfo getPrimaryFileMetaData() {
        int count = fileMetaDataList == null ? 0 : fileMetaDataList.size();
        // Returns null for both a missing and an empty list, so callers check for null instead of
        // catching an exception.
        return count == 0 ? null : fileMetaDataList.get(0);
    }

    @Override
    public List<? extends YunFileInfo> getYunFileMetaDataList() {
        return fileMetaDataList;
    }

    /**
     * Same stamping as the file list response; does nothing when the list is null.
     */
    public void setHostYunPanAccountUid(String uid) {
        int count = fileMetaDataList == null ? 0 : fileMetaDataList.size();
        for (int index = 0; index < count; index++) {
            fileMetaDataList.get(index).setHostYunPanAccountUid(uid);
        }
    }
}
