/*
 * Holds a per-category file count reply. The caller sets the category, and the count is looked up
 * in a map keyed by category number.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.melsabex.android.app.framework.base.assistant.IKeep;

import java.util.Map;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseFileCount;

class BaiduYunPanResponseFileCount extends BaiduResponseBase implements IYunPanResponseFileCount, IKeep {
    /**
     * Not read from JSON; it must be set before getFileCount, or the lookup uses key "0".
     */
    private int category;

    @SerializedName("info")
    @Expose
    private Map<String, Map<String, Long>> info;

    public BaiduYunPanResponseFileCount() {
    }

    @Override
    public int getCategory() {
        return category;
    }

    @Override
    public int getFileCount() {
        // Reads info[category]["count"]; for category 3 that is info["3"]["count"]. A missing key
        // or null value throws inside the try and yields 0. intValue truncates a Long above int
        // range.
        int count = 0;
        if (null != info) {
            try {
                count = info.get(String.valueOf(category)).get("count").intValue();
            } catch (Throwable e) {
            }
        }
        return count;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
