/*
 * Plain record for a local file: its location, MD5, type and state, and the cloud account, cloud
 * file and cloud type it is linked to. No method here checks or derives a value. The deprecated
 * path accessors do not touch location.
 */
package com.melsabex.android.app.aifm.entities;

public class DBE_LocalFileInfo extends DBE_Base {
	
	/*本地上传云盘的状态*/
	public static final int STATE_UPLOADED_YUN = 1; 
	
	private long id;
	/**
	 * 文件location
	 */
	private String location;
	
	/**
	 * md_5码
	 */
	private String md5;
	
	/**
	 * 文件类型
	 */
	private int type;
	
	/**
	 * 状态
	 */
	private int state;
	
	/**
	 * 对应云盘账号id
	 */
	private String yunAccountId;
	
	/**
	 * 对应云文件id
	 */
	private String yunFileId;
	
	/**
	 * 云文件类型
	 */
	private int yunType;

	/**
	 * 顺序指针
	 */
	private String locationOrder;

	public long getId() {
		return id;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Returns the ordering string exactly as it was set; no ordering is computed here.
	 */
	public String getLocationOrder() {
		return locationOrder;
	}

	public String getMd5() {
		return md5;
	}

	/**
	 * @deprecated Use {@link #getLocation()}
	 */
	@Deprecated
	public String getPath() {
		// Does not read location; callers that need the path must use getLocation.
		return "";
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}

	public String getYunAccountId() {
		return yunAccountId;
	}

	public String getYunFileId() {
		return yunFileId;
	}

	public int getYunType() {
		return yunType;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLocationOrder(String locationOrder) {
		this.locationOrder = locationOrder;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * @deprecated Use {@link #setLocation(String)}
	 */
	@Deprecated
	public void setPath(String path) {}

	/**
	 * Compared against constants such as STATE_UPLOADED_YUN; nothing here limits the value.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setYunAccountId(String yunAccountId) {
		this.yunAccountId = yunAccountId;
	}

	public void setYunFileId(String yunFileId) {
		this.yunFileId = yunFileId;
	}

	public void setYunType(int yunType) {
		this.yunType = yunType;
	}

}
