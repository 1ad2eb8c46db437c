/*
 * Represents one upload: the local file path, total and uploaded byte counts, a state and a
 * property map. It can save or remove itself through the upload DAO. Identity rests only on
 * uploadFilePath, which must be set before the task is compared, hashed or stored in a set. state
 * is volatile so a change made on one thread is seen by readers on another.
 */
package com.melsabex.android.app.aifm.entities;

import com.melsabex.android.app.aifm.App;

import com.melsabex.android.app.aifm.db.UploadTaskRunnable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import scheduler.TaskScheduler;

/**
 * 上传任务实体.
 */
public class DBE_UploadTask
extends DBE_Base {
	
	/** 上传的文件. */
	private String uploadFilePath;

	/** 上传的<i>总计</i>. */
	private long totalUploadSize;
	/** 上传<i>断点</i>. */
	private long hasUploadSize;

	/** 任务上传状态. */
	private volatile int state = 0;

	/** 任务全局<i>扩展</i>属性. */
	private Map<String, Object> propertyMap = new HashMap<>();

	public DBE_UploadTask() {
		super();
	}

	/**
	 * With sync true the DAO insert runs on the calling thread. Otherwise an UploadTaskRunnable is
	 * queued on TaskScheduler and the call returns at once. removePersistence splits the same way,
	 * passing 1 instead of 0.
	 */
	public void persistent(boolean sync) {
		if (sync) {
			App.getDatabase().getUploadTaskDao().insertTasks(this);
		} else {
			TaskScheduler.getInstance().execute(new UploadTaskRunnable(
					this, 0));
		}
	}

	public void removePersistence(boolean sync) {
		if (sync) {
			App.getDatabase().getUploadTaskDao().deleteTasks(this);
		} else {
			TaskScheduler.getInstance().execute(new UploadTaskRunnable(
					this, 1));
		}
	}

	// 清理所有propertyMap.
	public void clearAllProperties() {
		propertyMap.clear();
	}

	// 清理除了include 其他属性.
	public void clearAllPropertiesExclude(String... include) {
		// Removes through the iterator so the map is not changed while being iterated. Keys named
		// in include survive; with no arguments the map is cleared.
		Set<String> set = new HashSet<>(
				Arrays.asList(include));
		for (Iterator<Map.Entry<String, Object>> iter = propertyMap.entrySet().iterator(); iter
				.hasNext();) {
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
		if (obj instanceof DBE_UploadTask) {
			// Equal whenever the file paths match, whatever the progress or state, which is
			// consistent with hashCode.
			return uploadFilePath.equals(((DBE_UploadTask) obj).uploadFilePath);
		}
		return super.equals(obj);
	}

	public long getHasUploadSize() {
		return hasUploadSize;
	}

	public <T> T getProperty(String key, T def) {
		T value = def;
		try {
			value = (T) propertyMap.get(key);
		} catch (Throwable e) {}
		// def is returned when the key is absent or mapped to null.
		return (value != null ? value : def);
	}

	public Map<String, Object> getPropertyMap() {
		return propertyMap;
	}

	public int getState() {
		return state;
	}

	public long getTotalUploadSize() {
		return totalUploadSize;
	}

	public String getUploadFilePath() {
		return uploadFilePath;
	}

	@Override
	public int hashCode() {
		return uploadFilePath.hashCode();
	}

	public void setHasUploadSize(long hasUploadSize) {
		this.hasUploadSize = hasUploadSize;
	}

	public void setProperty(String key, Object value) {
		propertyMap.put(key, value);
	}

	/**
	 * Keeps the given map itself. It must not be null, since the property methods use it directly.
	 */
	public void setPropertyMap(Map<String, Object> propertyMap) {
		this.propertyMap = propertyMap;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTotalUploadSize(long totalUploadSize) {
		this.totalUploadSize = totalUploadSize;
	}

	public void setUploadFilePath(String uploadFilePath) {
		this.uploadFilePath = uploadFilePath;
	}

}
