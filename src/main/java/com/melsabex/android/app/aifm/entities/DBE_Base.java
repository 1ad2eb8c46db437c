/*
 * Gives its subclasses one map of extra properties, which YunPanAccountDao and its update adapter
 * convert to and from JSON in the extra_properties column.
 */
package com.melsabex.android.app.aifm.entities;

import com.melsabex.android.app.framework.base.assistant.IKeep;

import java.util.Map;

/**
 * 扩展字段存储.
 */
public abstract class DBE_Base implements IKeep {

	// 通过数据表内部的 extra_properties 用json的形式存储.
	private Map<String, Object> extraPropertiesMap;

	public DBE_Base() {
		super();
	}

	public Map<String, Object> getExtraPropertiesMap() {
		return extraPropertiesMap;
	}

	public void setExtraPropertiesMap(Map<String, Object> extraPropertiesMap) {
		this.extraPropertiesMap = extraPropertiesMap;
	}

}
