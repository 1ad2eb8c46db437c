/*
 * A stage chains onto its upstream when start is called. The upstream gets an inner Sink that
 * either re-dispatches each value and error through the scheduler (kind 1) or runs the step on
 * whichever thread delivered the value (kind 0). Because each stage starts its upstream, starting
 * the last stage starts the whole chain back to its source.
 */
package app.flow;

import app.stream.ImageObservable;

/**
 * Kind 1 moves what comes from upstream onto a scheduler; kind 0 runs a step on it. An exception
 * thrown by a step ends the flow with that error.
 */
public final class FlowStage extends ImageObservable {
    public final ImageObservable upstream;
    public final TaskScheduler scheduler;
    public final Listener step;
    public final int kind;

    public FlowStage(ImageObservable upstream, TaskScheduler scheduler, int kind) {
        this.upstream = upstream;
        this.scheduler = scheduler;
        this.step = null;
        this.kind = kind;
    }

    public FlowStage(ImageObservable upstream, Listener step) {
        this.upstream = upstream;
        this.scheduler = null;
        this.step = step;
        this.kind = 0;
    }

    @Override
    public void start(final Sink sink) {
        if (1 == kind) {
            upstream.start(new Sink() {
                @Override
                public void onValue(final Object value) {
                    scheduler.execute(new Runnable() {
                        @Override
                        public void run() {
                            sink.onValue(value);
                        }
                    });
                }

                @Override
                public void onError(final Throwable error) {
                    // Errors take the same hop as values, so the downstream sees both on the
                    // scheduler's thread.
                    scheduler.execute(new Runnable() {
                        @Override
                        public void run() {
                            sink.onError(error);
                        }
                    });
                }
            });
        } else {
            upstream.start(new Sink() {
                @Override
                public void onValue(Object value) {
                    // A fresh Continuation for each value, wrapping the downstream sink, lets the
                    // step hold the value and call proceed later.
                    Continuation continuation = new Continuation(sink);
                    Object result;
                    try {
                        result = step.transform(value, continuation);
                    } catch (Throwable error) {
                        sink.onError(error);
                        // Returning here keeps a failed step from also sending a value.
                        return;
                    }
                    // If the step suspended, its return value is dropped and the value arrives
                    // only through proceed; otherwise the result goes straight on.
                    if (!continuation.suspended) {
                        sink.onValue(result);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    sink.onError(error);
                }
            });
        }
    }
}
