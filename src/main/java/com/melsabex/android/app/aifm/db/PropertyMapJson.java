/*
 * Converts property maps to JSON text for storage and back, using the Gson held in
 * ResourceHelper.getInstance().target for both directions. fromJson reads the text as Map<String,
 * Object> through StringObjectMapTypeToken.
 */
package com.melsabex.android.app.aifm.db;

import java.util.Map;

import cache.ResourceHelper;
import com.google.gson.Gson;

public abstract class PropertyMapJson {

    /**
     * 将Map extraPropertiesMap序列化为json格式字串
     * @param extraPropertiesMap
     * @return
     */
    public static String toJson(Map extraPropertiesMap) {
        return ((Gson) ResourceHelper.getInstance().target).toJson(extraPropertiesMap);
    }

    /**
     * 将从数据库中读出的json格式字串还原成Map extraPropertiesMap
     * @param extraPropertiesJson
     * @return
     */
    public static Map fromJson(String extraPropertiesJson) {
        return ((Gson) ResourceHelper.getInstance().target).fromJson(extraPropertiesJson, new StringObjectMapTypeToken().getType());
    }
}
