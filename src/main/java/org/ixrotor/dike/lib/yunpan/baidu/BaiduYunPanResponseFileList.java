/*
 * Holds one page of a file listing that Gson fills from either "info" or "list". It also stamps
 * the owning account UID onto every file.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseFileList;

class BaiduYunPanResponseFileList extends BaiduResponseBase implements IYunPanResponseFileList {
    @SerializedName(value = "info", alternate = "list")
    @Expose
    private List<BaiduYunPanFile> info;

    // 是否还有更多，0为没有，1为有。
    @SerializedName("has_more")
    @Expose
    private int hasMoreState;

    // 下次查询的游标
    @SerializedName("cursor")
    @Expose
    private int cursor;

    public BaiduYunPanResponseFileList() {
    }

    @Override
    public List<BaiduYunPanFile> getYunFileList() {
        return info;
    }

    @Override
    public boolean hasMore() {
        // Only exactly 1 means more pages; any other value, including an absent field, means none.
        return 1 == hasMoreState;
    }

    @Override
    public int getCursor() {
        return cursor;
    }

    /**
     * Sets the UID on each file so it can report its owner; does nothing when the list is null.
     */
    public void setHostYunPanAccountUid(String uid) {
        int count = info == null ? 0 : info.size();
        for (int index = 0; index < count; index++) {
            info.get(index).setHostYunPanAccountUid(uid);
        }
    }
}
