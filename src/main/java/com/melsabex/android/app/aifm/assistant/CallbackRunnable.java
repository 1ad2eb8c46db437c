/*
 * Holds a response's code, key, tag, label and data, and delivers them to a cloud.ResultCallback
 * when run, on whichever thread runs it.
 */
package com.melsabex.android.app.aifm.assistant;

public final class CallbackRunnable implements Runnable {
    
    public final cloud.ResultCallback listener;
    public final int code;
    public final String key;
    public final Object data;
    public final String tag;
    public final String label;
    
    /**
     * Data comes second here but last in onResponse.
     */
    public CallbackRunnable(int params, Object item, String arg, String endIndex, String indext, cloud.ResultCallback buffer) {
        this.listener = buffer;
        this.code = params;
        this.key = arg;
        this.tag = endIndex;
        this.label = indext;
        this.data = item;
    }
    
    @Override
    public final void run() {
        this.listener.onResponse(this.code, this.key, this.tag, this.label, this.data);
    }
    
}
