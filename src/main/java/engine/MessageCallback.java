package engine;

import android.os.Handler;
import android.os.Message;

import app.remote.aidl.PooledMessage;
import task.TaskManager;

/**
 * Callback of TaskManager's main handler: a delayed request arrives as {manager, task} and is
 * sent then.
 */
public final class MessageCallback implements Handler.Callback {

    @Override
    public final boolean handleMessage(Message msg) {
        // Returning false leaves other messages to the handler's own handleMessage.
        if (!(msg.obj instanceof Object[])) {
            return false;
        }
        // Element 0 must be the TaskManager and element 1 the PooledMessage.
        Object[] pair = (Object[]) msg.obj;
        ((TaskManager) pair[0]).send((PooledMessage) pair[1]);
        return true;
    }
}
