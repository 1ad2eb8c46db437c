package com.melsabex.android.app.framework.base.assistant.configs;

import java.util.List;

/**
 * The subclass fixes List<String> as a generic supertype, so the element type survives erasure and
 * can be read at runtime. RemoteConfigs reads it through getType().
 */
class StringListTypeToken extends com.google.gson.reflect.TypeToken<List<String>> {}
