package com.melsabex.android.app.aifm.assistant;

import java.util.Map;

/**
 * Type token describing Map<String, String> for generic JSON conversion.
 */
class StringMapTypeToken extends g8.a<Map<String, String>>
{
    public StringMapTypeToken()
    {
        super();
    }
}
