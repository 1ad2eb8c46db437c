/*
 * Carries the total, free and used space figures that Gson reads from JSON into the quota
 * interface.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseQuota;

class BaiduYunPanResponseQuota extends BaiduResponseBase implements IYunPanResponseQuota {
    // 总空间大小
    @SerializedName("total")
    @Expose
    private long total;

    // 空闲容量
    @SerializedName("free")
    @Expose
    private long free;

    // 已使用大小
    @SerializedName("used")
    @Expose
    private long used;

    public BaiduYunPanResponseQuota() {
    }

    @Override
    public long getTotalCapacity() {
        return total;
    }

    @Override
    public long getFreeCapacity() {
        return free;
    }

    @Override
    public long getUsedCapacity() {
        return used;
    }
}
