/*
 * Single-method callback delivering a list of items, an argument map and a target object.
 */
package com.melsabex.android.app.aifm.assistant;

import java.util.List;
import java.util.Map;

public interface ResultCallback {
    
    public void onResult(List items, Map args, Object target);
    
}
