/*
 * Receives a finished PooledMessage; the Keyed contract also applies.
 */
package task;

import app.remote.aidl.PooledMessage;

import app.task.Keyed;

public interface TaskResultListener
        extends Keyed {
    void onTaskResult(PooledMessage result);
}
