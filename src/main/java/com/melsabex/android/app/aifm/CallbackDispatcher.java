package com.melsabex.android.app.aifm;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread message callback; kind 1 belongs to the application's main handler, to which the
 * app posts no message of its own, so nothing is consumed here.
 */
public final class CallbackDispatcher implements Handler.Callback {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false hands every message on to the Handler's own handleMessage unchanged.
        return false;
    }
}
