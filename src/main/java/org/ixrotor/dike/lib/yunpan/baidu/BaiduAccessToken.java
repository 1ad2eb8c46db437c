/*
 * Holds a Baidu OAuth token that Gson fills from its JSON keys. Callers stamp the creation time
 * through setCreateTime and can read the token, the lifetime and any cookies.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cloud.AccessToken;

class BaiduAccessToken implements AccessToken {
    /**
     * Lifetime in seconds as delivered; getExpiresIn scales it.
     */
    @SerializedName("expires_in")
    @Expose
    private int expiresIn;

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    /**
     * Filled from JSON when present, or set by setCreateTime; it is returned without scaling.
     */
    @SerializedName("create_time")
    @Expose
    private long createTime;

    // Cookie
    public String cookies;

    public BaiduAccessToken() {
    }

    @Override
    public final long getCreateTime() {
        return createTime;
    }

    @Override
    public final long getExpiresIn() {
        // Converts seconds to milliseconds using long arithmetic, so large values cannot overflow
        // an int: 7200 becomes 7200000.
        return expiresIn * 1000L;
    }

    @Override
    public final String getAccessToken() {
        return accessToken;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public final String getCookies() {
        return cookies;
    }
}
