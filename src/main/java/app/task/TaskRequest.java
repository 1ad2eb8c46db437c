/*
 * Holds the fields ActionAdapter.dispatchTask copies onto a task's pooled message; timeout becomes
 * the send delay and priority becomes the flags value.
 */
package app.task;

import android.os.Bundle;

public final class TaskRequest {
    public Object[] args;
    public boolean cancelable;
    public int group;
    public String key;
    public String name;
    public int priority;
    public boolean repeat;
    public long startTime;
    public long timeout;
    public Bundle extras;

    public static TaskRequest createDefault() {
        TaskRequest taskRequest = new TaskRequest();
        // 17 is the flags mode that TaskScheduler.dispatch treats as priority at or above the
        // message level.
        taskRequest.priority = 17;
        taskRequest.extras = new Bundle();
        return taskRequest;
    }
}
