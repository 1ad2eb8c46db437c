/*
 * Maps a Baidu user-info reply to the drive user interface, turning the numeric uk into the ID
 * string.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.ixrotor.dike.lib.yunpan.IYunPanUserInfo;

public class BaiduYunPanUserInfo extends BaiduResponseBase implements IYunPanUserInfo {
    @SerializedName("uk")
    @Expose
    private long uid;

    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;

    @SerializedName("baidu_name")
    @Expose
    private String nickName;

    @Override
    public String getUId() {
        // A reply without uk yields "0".
        return String.valueOf(uid);
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Reads the same baidu_name field as getNickName.
     */
    @Override
    public String getUserName() {
        return nickName;
    }

    @Override
    public String getNickName() {
        return nickName;
    }
}
