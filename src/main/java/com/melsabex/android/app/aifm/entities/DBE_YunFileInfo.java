/*
 * Plain record linking a cloud file id and file type to the local file they correspond to; any
 * other data goes in the inherited extra properties map.
 */
package com.melsabex.android.app.aifm.entities;

public class DBE_YunFileInfo extends DBE_Base {
	

	/**
	 * 文件id
	 */
	private String fid;
	
	/**
	 * 文件类型
	 */
	private int fileType;
	
	/**
	 * 对应的本地文件location
	 */
	private String localFileUri;

	public String getFid() {
		return fid;
	}

	public int getFileType() {
		return fileType;
	}

	public String getLocalFileUri() {
		return localFileUri;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setLocalFileUri(String localFileUri) {
		this.localFileUri = localFileUri;
	}
	

}
