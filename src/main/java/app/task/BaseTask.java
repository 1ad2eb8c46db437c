/*
 * Holds a keyed task's current pooled message: subclasses build it in obtainMessage, and getTask
 * returns it or throws NullPointerException when unset.
 */
package app.task;

import app.remote.aidl.PooledMessage;

public abstract class BaseTask implements Keyed {
    public PooledMessage task;

    public final PooledMessage getTask() {
        PooledMessage pooledMessage = this.task;
        if (pooledMessage != null) {
            return pooledMessage;
        }
        throw new NullPointerException("method IAction.getTask() should be not return null");
    }

    public abstract PooledMessage obtainMessage(int requestId);
}
