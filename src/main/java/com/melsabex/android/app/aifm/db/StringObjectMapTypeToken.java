/*
 * Subclassing TypeToken keeps Map<String, Object> as a full generic type, which Gson needs as the
 * target type in fromJson.
 */
package com.melsabex.android.app.aifm.db;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * 用于反序列化 Map<String, Object> 的类型标记
 */
class StringObjectMapTypeToken extends TypeToken<Map<String, Object>> {
    public StringObjectMapTypeToken() {}
}
