/*
 * Holds one banner entry parsed from JSON by Gson, plus two fields set locally after parsing: a
 * native ad and a view type. type decides how content is read, and getDescription turns the two
 * into a short text label.
 */
package com.melsabex.android.app.aifm.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.melsabex.android.app.framework.base.assistant.IKeep;

import org.ixrotor.dike.kit.ads.common.NativeAd;

public class Banner implements IKeep {
	/** 书籍详情跳转 */
	public static final int TYPE_JUMP_TO_BOOK_DETAIL = 1;

	public static final int TYPE_BANNER = 0;

	/** url跳转 */
	@Deprecated
	public static final int TYPE_JUMP_TO_WEB = 2;
	

	public static final int TYPE_ADS_GDT = 1;

	
	private NativeAd adsData;
	
	/**
	 * Read from either the key cover or the key background; Gson writes it back as cover.
	 */
	@Expose
	@SerializedName(value = "cover" , alternate = "background")
	private String background;
	
	@Expose
	@SerializedName("id")
	private int id;
	
	/**
	 * 书籍id {书籍详情跳转}
	 * url, 网页跳转
	 */
	@Expose
	@SerializedName(value = "content", alternate = "link")
	private String content;
	
	@Expose
	private String title;
	
	@Expose
	private int type;
	
	@Expose
	private int orderby;
	
	private int viewType;
	
	public Banner(){}
	
	public Banner(String background){
		this.background = background;
	}

	/**
	 * @return the adsData
	 */
	public NativeAd getAdsData() {
		return adsData;
	}
	
	public String getBackground() {
		return background;
	}

	public String getContent() {
		return content;
	}
	
	public int getId() {
		return id;
	}
	
	public int getOrderby() {
		return orderby;
	}

	public String getTitle() {
		return title;
	}
	
	public int getType() {
		return type;
	}

	public int getViewType() {
		return viewType;
	}
	
	/**
	 * @param adsData the adsData to set
	 */
	public void setAdsData(NativeAd adsData) {
		this.adsData = adsData;
	}
	
	/**
	 * Adds a label only for the book-detail and web types, then always appends the content in
	 * brackets. For type 1 and content 42 the result is the book-detail label followed by [42].
	 * Any other type gives just [42], and a null content gives [null].
	 */
	public String getDescription(){
		StringBuilder sb = new StringBuilder();
		if( TYPE_JUMP_TO_BOOK_DETAIL == type ){
			sb.append("书籍详情跳转");
		}else if( TYPE_JUMP_TO_WEB == type ){
			sb.append("h5跳转");
		}
		sb.append("[")
			.append(content)
			.append("]");
		return sb.toString();
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrderby(int orderby) {
		this.orderby = orderby;
	}

	public void setTitle(String title) {
		this.title = title;
	}	
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
