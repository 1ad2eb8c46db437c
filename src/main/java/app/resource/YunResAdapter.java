/*
 * Presents a cloud file entry as a navigable item by building a YunResItem from the file info and
 * delegating most getters and setters to it. The directory flag, cloud path and modify time come
 * from string-keyed properties on that item, cast to Boolean, String and Long. Members not
 * overridden here, such as getResUri and getResLocationPath, read this object's own inherited
 * fields instead.
 */
package app.resource;

import android.net.Uri;

import com.melsabex.android.app.aifm.entities.items.YunResItem;

import app.util.FormatUtils;

import cloud.YunFileInfo;

public final class YunResAdapter extends NavItem {

	public final YunResItem yunItem;

	public YunResAdapter(YunFileInfo yunFileInfo) {
		this.yunItem = new YunResItem(yunFileInfo);
	}

	@Override
	public final int getType() {
		// Directories are type 2 and files type 1. The isDir property must be a non-null Boolean,
		// or the cast or the unboxing throws.
		return ((Boolean) yunItem.getProperty("isDir")).booleanValue() ? 2 : 1;
	}

	@Override
	public final String getPath() {
		return (String) yunItem.getProperty("YUN_PATH");
	}

	@Override
	public final String getTitle() {
		// A directory shows only the modify date as yyyy/MM/dd. A file shows the date and the
		// formatted size joined by " - ".
		if ((Boolean) yunItem.getProperty("isDir")) {
			return String.format("%1$s", FormatUtils.formatDate(((Long) yunItem.getProperty("getModifyTime")).longValue(), "yyyy/MM/dd"));
		}
		return String.format("%1$s - %2$s",
				FormatUtils.formatDate(((Long) yunItem.getProperty("getModifyTime")).longValue(), "yyyy/MM/dd"), FormatUtils.formatSize(yunItem.getResSize()));
	}

	@Override
	public final String getName() {
		return yunItem.getResName();
	}

	@Override
	public final int getComeFrom() {
		return yunItem.getComeFrom();
	}

	@Override
	public final String getDownloadLink() {
		return yunItem.getDownloadLink();
	}

	@Override
	public final String getDownloadLocalUri() {
		return yunItem.getDownloadLocalUri();
	}

	@Override
	public final String getInfo() {
		return yunItem.getInfo();
	}

	@Override
	public final Object getProperty(String key) {
		// Every property read in this class goes through this same lookup on the wrapped item.
		return yunItem.getProperty(key);
	}

	@Override
	public final String getResId() {
		return yunItem.getResId();
	}

	@Override
	public final String getResName() {
		return yunItem.getResName();
	}

	@Override
	public final long getResSize() {
		return yunItem.getResSize();
	}

	@Override
	public final int getResType() {
		return yunItem.getResType();
	}

	@Override
	public final String getResUriStr() {
		return yunItem.getResUriStr();
	}

	@Override
	public final int getState() {
		return yunItem.getState();
	}

	@Override
	public final void setComeFrom(int comeFrom) {
		this.yunItem.setComeFrom(comeFrom);
	}

	@Override
	public final void setDownloadLink(String downloadLink) {
		this.yunItem.setDownloadLink(downloadLink);
	}

	@Override
	public final void setDownloadLocalUri(String downloadLocalUri) {
		this.yunItem.setDownloadLocalUri(downloadLocalUri);
	}

	@Override
	public final void setResId(String resId) {
		super.setResId(resId);
	}

	@Override
	public final void setResUri(Uri resUri) {
		this.yunItem.setResUri(resUri);
	}

	@Override
	public final void setState(int state) {
		this.yunItem.setState(state);
	}
}
