/*
 * Base for every Baidu response, holding the errno that Gson reads from JSON. It can also be built
 * or set by hand to report a local error.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.ixrotor.dike.lib.yunpan.IYunPanResponseBase;

public class BaiduResponseBase implements IYunPanResponseBase {
    @SerializedName("errno")
    @Expose
    private int errno;

    /**
     * Builds a response that carries only a status, with no server reply behind it.
     */
    public BaiduResponseBase(int errno) {
        this.errno = errno;
    }

    public BaiduResponseBase() {
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    @Override
    public int getErrno() {
        // Returns 0, which is CODE_SUCCESS, when the JSON has no errno or the default constructor
        // was used.
        return errno;
    }
}
