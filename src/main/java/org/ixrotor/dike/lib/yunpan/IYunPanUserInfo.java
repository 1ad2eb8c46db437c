/*
 * Exposes the signed-in drive user's ID, avatar, user name and nick name.
 */
package org.ixrotor.dike.lib.yunpan;

public interface IYunPanUserInfo extends IYunPanResponseBase {
    String getUId();

    String getAvatarUrl();

    String getUserName();

    String getNickName();
}
