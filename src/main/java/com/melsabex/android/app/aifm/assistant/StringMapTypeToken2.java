/*
 * A second Gson type token for Map<String, String>, the same type as StringMapTypeToken.
 */
package com.melsabex.android.app.aifm.assistant;

import java.util.Map;

class StringMapTypeToken2 extends com.google.gson.reflect.TypeToken<Map<String, String>>
{
    public StringMapTypeToken2()
    {
        super();
    }
}
