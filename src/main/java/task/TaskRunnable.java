/*
 * Runs one task step from TaskManager.send on a pool thread. Actions 0 and 1 both forward the task
 * to the manager's dispatcher service. Any other action calls handle and recycles the task when
 * handle returns true.
 */
package task;

import app.remote.aidl.PooledMessage;

public final class TaskRunnable implements Runnable {

    public final int action;
    public final PooledMessage task;
    public final TaskManager manager;

    public TaskRunnable(TaskManager manager, PooledMessage task, int action) {
        this.action = action;
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        // 0、1：交给 调度器；其他：由 manager 执行
        switch (action) {
            case 0: {
                manager.dispatcher.sendToService(task);
                return;
            }
            case 1: {
                manager.dispatcher.sendToService(task);
                return;
            }
            default:
                if (manager.handle(task)) {
                    task.inPool = true;
                    task.recycle();
                }
                return;
        }
    }
}
