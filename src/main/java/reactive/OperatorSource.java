package reactive;

import java.util.concurrent.TimeUnit;

import observable.ImageObservable;

/**
 * Operator on an upstream source: kind 0 maps the upstream values with the given mapper,
 * any other kind schedules the subscription on the given scheduler.
 */
public final class OperatorSource extends UpstreamObservable {

    public final int kind;
    public final Object argument;

    public OperatorSource(final ImageObservable source, final Object argument, final int kind) {
        super(source);
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final void subscribeActual(final ConditionalSubscriber observer) {
        final int kind = this.kind;
        final Object argument = this.argument;
        switch (kind){
            case 0: {
                // Kind 0 requires a Listener argument. The mapper sits between the source and the
                // observer.
                final MapSubscriber mapSubscriber = new MapSubscriber(observer, (Listener) argument);
                source.subscribe(mapSubscriber);
                return;
            }
            default: {
                // The observer gets the parent before scheduling, so it can cancel before the
                // scheduled subscription exists.
                final TimeoutSubscriber parent = new TimeoutSubscriber(observer);
                observer.onSubscribe(parent);
                // Any other kind requires a Scheduler argument, or the cast throws.
                final Scheduler scheduler = (Scheduler) argument;
                final TimeoutTask timeoutTask = new TimeoutTask(this, parent);
                final Subscription subscription = scheduler.schedule(timeoutTask, TimeUnit.NANOSECONDS);
                if (subscription == null) {
                    throw new NullPointerException("d is null");
                }
                // set the subscription only once; cancel it if another one is already set
                while (!parent.compareAndSet(null, subscription)) {
                    // A failed swap with a subscription already present cancels the new one.
                    // Otherwise the loop retries.
                    if (parent.get() != null) {
                        subscription.cancel();
                        break;
                    }
                }
                return;
            }
        }
    }
}
