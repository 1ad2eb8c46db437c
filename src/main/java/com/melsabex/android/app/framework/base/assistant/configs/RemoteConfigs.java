/*
 * Reads named remote-config values, converts them to the type of the given default, and caches
 * successful results in the ComponentHolder singleton's map. It also builds an ad-domain list from
 * a remote list plus fixed entries.
 */
package com.melsabex.android.app.framework.base.assistant.configs;

import android.text.TextUtils;

import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import cache.ResourceHelper;

public abstract class RemoteConfigs {

    public static java.util.List getAdsDomainSites() {
        // The type token makes the JSON decode as List<String>; a missing value gives a new empty
        // list, so the appends below always have a list.
        java.util.List value = (java.util.List) getRemoteValue("ads_domain_sites", new ArrayList<>(), null,
                new StringListTypeToken().getType());
        /* for ads sites */
        value.add("oeana.xyz");
        value.add("91w069dbba443d.cc");
        value.add("298369.app");
        value.add("wlmqxm.com");
        value.add("mtds170ti.cc");
        value.add("mtdse244");
        value.add("ynqclxs.com");
        return value;
    }

	public static Object getRemoteValue(String name, Serializable defaultValue, Class cls, Type targetType) {
		// A cached value is returned without querying the SDK. Otherwise the SDK is read only if
		// it has been initialized.
		Object decoded = ((Map) ComponentHolder.getInstance().delegate).get(name);
		if (decoded != null) {
			return decoded;
		} else {
            decoded = null;
            String string = null;
            if (UMConfigure.isInit) {
                string = UMRemoteConfig.getInstance().getConfigValue(name);
                decoded = string;
            }
			// A missing or empty string returns defaultValue without caching it, so later calls
			// query again.
			if (TextUtils.isEmpty(string)) {
				return defaultValue;
			} else {
                // The conversion follows the default's class: strings are cached as they are,
                // numbers are parsed against the default, and anything else is decoded from JSON
                // using targetType before cls.
                if (defaultValue instanceof String || String.class == cls) {
                    ((Map) ComponentHolder.getInstance().delegate).put(name, decoded);
                    return decoded;
				} else if (defaultValue instanceof Number) {
					decoded = app.util.SharedHelpers.parseNumber(string, (Number) defaultValue);
					((Map) ComponentHolder.getInstance().delegate).put(name, decoded);
					return decoded;
				}  else {
					if (targetType != null) {
						decoded = ResourceHelper.getInstance().fromJson(string, targetType);
					} else if (cls != null) {
						decoded = ResourceHelper.getInstance().fromJson(cls, string);
					} 
					// A decode that yields null falls back to defaultValue, which is not cached.
					if (decoded == null) {
						return defaultValue;
					} else {
						((Map) ComponentHolder.getInstance().delegate).put(name, decoded);
						return decoded;
					}
				}
			}
		}
	}
}
