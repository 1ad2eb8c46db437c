/*
 * Single-method callback receiving a dao object, a methods map, one entry and another object.
 */
package com.melsabex.android.app.aifm.assistant;

import java.util.Map;

public interface EntryCallback {
    
    public void onEntry(Object dao, Map methods, Map.Entry methodEntry, Object map);
    
}
