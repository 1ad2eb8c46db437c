package com.melsabex.android.app.aifm.entities;

import cloud.UserAccount;

/**
 * 云盘账号 对象
 */
public class DBE_YunPanAccount
extends DBE_Base
implements UserAccount {

	// id
	private long id;

	// 云盘类型
	private int yunPanType;

	// token信息
	private String token;

	// token创建时间（墙上时间, 单位:毫秒）.
	private long tokenCreateTime;

	// token有效期（单位:毫秒）.
	private long tokenExpireTime;

	// 用户账号
	private String userName;

	// 该用户的唯一id
	private String uid;

	// 用户昵称
	private String nickName;

	// 头像url
	private String avatarUrl;

	// 是否是当前使用的账号
	private boolean isPrimaryAccount;

	// 云盘账号的cookies信息
	private String cookies;

	public DBE_YunPanAccount() {
		super();
	}

	/**
	 * Two accounts are equal if either their uids or their tokens match and are non-null. hashCode
	 * is constant, so accounts matched by uid or by token alone hash the same.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof DBE_YunPanAccount) {
			if (uid != null && uid.equals(((DBE_YunPanAccount) o).uid)) {
				return true;
			}
			if (token != null && token.equals(((DBE_YunPanAccount) o).token)) {
				return true;
			}
			return false;
		}
		return super.equals(o);
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	@Override
	public String getCookies() {
		return cookies;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getNickName() {
		return nickName;
	}

	@Override
	public String getToken() {
		return token;
	}

	public long getTokenCreateTime() {
		return tokenCreateTime;
	}

	public long getTokenExpireTime() {
		return tokenExpireTime;
	}

	@Override
	public String getUid() {
		return uid;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public int getYunPanType() {
		return yunPanType;
	}

	@Override
	public int hashCode() {
		// Equality may rest on uid or token alone, so no field can feed the hash.
		return 0;
	}

	@Override
	public boolean isPrimaryAccount() {
		return isPrimaryAccount;
	}

	/**
	 * Expiry is creation time plus lifetime, both in milliseconds. For example, created at 1000
	 * with lifetime 500, it is expired once the clock passes 1500. A sum that exceeds the long
	 * range wraps negative and reads as expired.
	 */
	public boolean isTokenExpired() {
		return tokenCreateTime + tokenExpireTime < System.currentTimeMillis();
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setCookies(String cookies) {
		this.cookies = cookies;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public void setPrimaryAccount(boolean isCurrentAccount) {
		this.isPrimaryAccount = isCurrentAccount;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenCreateTime(long tokenCreateTime) {
		this.tokenCreateTime = tokenCreateTime;
	}

	public void setTokenExpireTime(long tokenExpireTime) {
		this.tokenExpireTime = tokenExpireTime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setYunPanType(int yunPanType) {
		this.yunPanType = yunPanType;
	}

}
