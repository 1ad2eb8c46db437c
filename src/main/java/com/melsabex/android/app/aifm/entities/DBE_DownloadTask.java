/*
 * Represents one download for the download engine: its URL, target path, progress, state, headers
 * and a free-form property map. It can save or remove itself in the database. Setting the path
 * rebuilds progress from the partial file on disk. The tag object can be rebuilt from a cloud-file
 * record kept in the property map. Identity rests only on downloadUrl, which must be set before
 * the task is compared, hashed or put in a set.
 */
package com.melsabex.android.app.aifm.entities;

import android.text.TextUtils;

import com.melsabex.android.app.aifm.App;
import com.melsabex.android.app.aifm.entities.items.YunResItem;

import com.melsabex.android.app.aifm.db.DownloadTaskRunnable;

import app.resource.ResourceItem;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import cloud.YunFileInfo;

import download.task.DownloadTask;

import cache.ResourceHelper;

import scheduler.TaskScheduler;

import com.google.gson.Gson;

/**
 * 下载任务实体.
 */
public class DBE_DownloadTask
extends DBE_Base
implements DownloadTask {

	// 任务id.
	private String downloadId;

	// 下载任务状态
	private volatile int state = 0;

	// 下载任务的下载链接
	private String downloadUrl;

	// 下载任务保存至本地文件系统的路径
	private String downloadSavedLocalPath;

	/** 下载的<i>总计</i>. */
	private long totalDownloadSize;

	/** 下载<i>断点</i>. */
	private long hasDownloadedSize;

	// 下载任务错误信息描述.
	private String message;

	// 下载任务错误码
	private int errorCode;

	// 下载任务自定义属性，可以是任何对象.
	private Object tag;

	// 下载任务全局扩展属性，指定key，获取自定义属性值.
	private Map<String, Object> propertyMap = new HashMap<>();

	private Map<String, String> headers;

	public DBE_DownloadTask() {}

	// 清理所有propertyMap.
	public void clearAllProperties() {
		propertyMap.clear();
	}

	// 清理除了include 其他属性.
	public void clearAllPropertiesExclude(String... include) {
		// Keeps only the keys named in include and removes the rest through the iterator, which
		// avoids a ConcurrentModificationException. With keys a, b and c and include a, only a
		// remains; with no arguments every property is removed.
		Set<String> set = new HashSet<>(
				Arrays.asList(include));
		for (Iterator<Map.Entry<String, Object>> iter = propertyMap.entrySet().iterator(); 
				iter.hasNext();) {
			Map.Entry<String, Object> entry = iter.next();
			if (!set.contains(entry.getKey())) {
				iter.remove();
			}
		}
	}

	public void clearProperty(String key) {
		propertyMap.remove(key);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DBE_DownloadTask) {
			// Two tasks with the same URL are equal even if their paths or states differ, which
			// matches hashCode.
			return downloadUrl.equals(((DBE_DownloadTask) obj).downloadUrl);
		}
		return super.equals(obj);
	}

	@Override
	public String getDownloadId() {
		return downloadId;
	}

	@Override
	public String getDownloadSavedLocalPath() {
		return downloadSavedLocalPath;
	}

	@Override
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public long getHasDownloadedSize() {
		return hasDownloadedSize;
	}

	@Override
	public Map<String, String> getHeader() {
		return headers;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public <T> T getProperty(String key, T def) {
		// Returns def when the key is missing or mapped to null.
		T value = def;
		try {
			value = (T) propertyMap.get(key);
		} catch (Throwable e) {}
		return (value != null ? value : def);
	}

	public Map<String, Object> getPropertyMap() {
		return propertyMap;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public long getTotalDownloadSize() {
		return totalDownloadSize;
	}

	/**
	 * When no tag is set, rebuilds it from the property tag, which must be a map holding a raw
	 * cloud-file value and its class name. The value goes back to JSON with the shared Gson and is
	 * read again as the named class. Only a YunFileInfo result becomes a YunResItem carrying this
	 * task's saved path. If any step fails the tag stays null, and the rebuild runs again on the
	 * next call.
	 */
	@Override
	public Object getTag() {
		if (tag == null) {
			Map<String, Object> data = (Map<String, Object>) getProperty("tag", null);
			if (data != null) {
				Object yun = data.get("realYunPanFile");
				Object cns = data.get("realYunPanFileClsName");
				if (yun != null && cns != null) {
					Class<?> cls = null;
					try {
						cls = Class.forName(cns.toString());
					} catch (Throwable e) {
					}
					if (cls != null) {
						String json = ((Gson) ResourceHelper.getInstance().target).toJson(yun);
						Object obj =  ResourceHelper.getInstance().fromJson(cls, json);
						if (obj instanceof YunFileInfo) {
							ResourceItem item = new YunResItem(((YunFileInfo) obj));
							item.setDownloadLocalUri(getDownloadSavedLocalPath());
							tag = item;
						}
					}
				}
			}
		}
		return tag;
	}

	@Override
	public int hashCode() {
		return downloadUrl.hashCode();
	}

	/**
	 * With sync true the DAO insert runs on the calling thread. Otherwise a DownloadTaskRunnable
	 * is queued on TaskScheduler and the method returns at once. removePersistence splits the same
	 * way, passing 1 instead of 0.
	 */
	@Override
	public void persistent(boolean sync) {
		if (sync) {
			App.getDatabase().getDownloadTaskDao().insertTasks(this);
		} else {
			TaskScheduler.getInstance().execute(new DownloadTaskRunnable(
					this, 0));
		}
	}

	@Override
	public void removePersistence(boolean sync) {
		if (sync) {
			App.getDatabase().getDownloadTaskDao().deleteTasks(this);
		} else {
			TaskScheduler.getInstance().execute(new DownloadTaskRunnable(
					this, 1));
		}
	}

	@Override
	public void setDownloadId(String id) {
		this.downloadId = id;
	}

	/**
	 * Also recomputes the resume point from the partial file, which is the path plus .tmp. For
	 * /x/a.mp3 with a 4096-byte /x/a.mp3.tmp, hasDownloadedSize becomes 4096; without that file it
	 * becomes 0. A null or empty path leaves hasDownloadedSize as it was.
	 */
	@Override
	public void setDownloadSavedLocalPath(String path) {
		downloadSavedLocalPath = path;

		// 转入人工算断点
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path + ".tmp");
			hasDownloadedSize = file.exists() ? file.length() : 0;
		}
	}

	@Override
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public void setHasDownloadedSize(long hasDownloadedSize) {
		this.hasDownloadedSize = hasDownloadedSize;
	}

	@Override
	public void setHeader(Map<String, String> headers) {
		this.headers = headers;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void setProperty(String key, Object value) {
		propertyMap.put(key, value);
	}

	/**
	 * Stores the given map itself, so later setProperty calls write into it. It must not be null.
	 */
	public void setPropertyMap(Map<String, Object> propertyMap) {
		this.propertyMap = propertyMap;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public void setTotalDownloadSize(long totalDownloadSize) {
		this.totalDownloadSize = totalDownloadSize;
	}

}
