package task;

/**
 * A task for the priority executor (scheduler.TaskScheduler): a lower number runs first.
 */
public abstract class PriorityTask implements Runnable, Comparable<PriorityTask> {
    public final int priority;

    public PriorityTask(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(PriorityTask other) {
        // Integer.compare cannot overflow as subtraction can; equal priorities compare as 0.
        return Integer.compare(priority, other.priority);
    }
}
