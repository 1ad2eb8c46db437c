/*
 * Holds the MD5 that the server returns for an uploaded piece.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import com.google.gson.annotations.Expose;

class BaiduYunPanResponseUpload extends BaiduResponseBase {
    @Expose
    private String md5;

    public BaiduYunPanResponseUpload() {
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
