/*
 * Receives the five values that ListenerNotifier delivers for each result.
 */
package com.melsabex.android.app.aifm.assistant;

public interface ResultListener
{
    public abstract void onResult(int status, String key, int code, String reason, Object result);
}
