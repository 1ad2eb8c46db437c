package callbacks;

import app.remote.aidl.PooledMessage;

import task.TaskManager;

/**
 * Run once per file while a folder size is summed: posts the running total as a progress answer
 * (index 4) to the size request.
 */
public final class ProgressCallback implements Runnable {
    public final int kind;
    public final TaskManager owner;
    public final PooledMessage message;
    public final long[] total;

    public ProgressCallback(int kind, TaskManager owner, PooledMessage message, long[] total) {
        this.kind = kind;
        this.owner = owner;
        this.message = message;
        this.total = total;
    }

    @Override
    public final void run() {
        // Each run posts its own clone, so earlier progress answers keep their own index and
        // results.
        PooledMessage progress = message.clone();
        progress.index = 4;
        // total[0] is boxed at this moment, so each answer carries the total so far: after three
        // files of 100 bytes it is 300.
        progress.results = new Object[]{total[0]};
        owner.post(progress);
    }
}
