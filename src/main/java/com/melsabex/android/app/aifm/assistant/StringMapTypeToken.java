/*
 * Captures the generic type Map<String, String> for Gson deserialization.
 */
package com.melsabex.android.app.aifm.assistant;

import java.util.Map;

class StringMapTypeToken extends com.google.gson.reflect.TypeToken<Map<String, String>>
{
    public StringMapTypeToken()
    {
        super();
    }
}
