package support;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.remote.aidl.RemoteCallProxy;
import app.task.TaskScheduler;

/**
 * Connection to the task service (kind 1, target the TaskScheduler): once bound, queued messages
 * are sent; once lost, messages are queued again.
 */
public final class RemoteServiceConnection implements ServiceConnection {
    public final int kind;
    public final Object target;

    public RemoteServiceConnection(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Casts without checking kind, so target must be a TaskScheduler.
        TaskScheduler scheduler = (TaskScheduler) target;
        RemoteCallProxy proxy = new RemoteCallProxy();
        proxy.binder = service;
        // The proxy is set before the flush, so queued messages go out through the new binder.
        scheduler.remoteService = proxy;
        TaskScheduler.flushPending(scheduler);
    }

    /**
     * Clearing remoteService is what makes later messages queue until the next bind.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        ((TaskScheduler) target).remoteService = null;
    }
}
