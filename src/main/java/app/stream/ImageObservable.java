package app.stream;

import app.flow.CallbackObserver;
import app.flow.FlowStage;
import app.flow.Listener;
import app.flow.Sink;
import app.flow.TaskScheduler;

/**
 * A flow of the app's update check: a source followed by steps, each step on the scheduler the
 * last switchTo named.
 */
public abstract class ImageObservable {

    public abstract void start(Sink sink);

    public final FlowStage switchTo(TaskScheduler scheduler) {
        // Each call wraps this flow in a new stage; nothing runs until subscribe.
        return new FlowStage(this, scheduler, 1);
    }

    public final FlowStage then(Listener step) {
        return new FlowStage(this, step);
    }

    public final void subscribe(CallbackObserver observer) {
        // Runs start on the caller's thread, with the observer as the sink.
        start(observer);
    }
}
