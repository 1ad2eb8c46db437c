package app.task;

import android.content.Context;

import app.remote.aidl.ServiceCallbackStub;

/**
 * context is set by TaskScheduler before the stub is used.
 */
public final class RemoteCallStub extends ServiceCallbackStub {
    public Context context;
}
