/*
 * Sits between an upstream source and a ConditionalSubscriber and passes each value through
 * mapper.apply before forwarding it. Values are either pushed through tryOnNext or pulled through
 * poll when the upstream subscription is also a QueueSubscription. The done flag blocks further
 * values and terminal signals after the first onError or onComplete, and requestFusion reports
 * mode 0.
 */
package reactive;

import util.CryptoUtils;

/**
 * Maps each upstream value into another value based on a mapper function.
 */
public final class MapSubscriber implements ConditionalSubscriber, QueueSubscription {
    public final ConditionalSubscriber downstream;

    public final Listener mapper;

    public Subscription subscription;

    /**
     * Set only when the upstream subscription is also a QueueSubscription; poll, clear and isEmpty
     * read it.
     */
    public QueueSubscription queue;

    /**
     * Set by the first onError or onComplete; after that, tryOnNext ignores values and both
     * terminal calls do nothing.
     */
    public boolean done;

    public MapSubscriber(final ConditionalSubscriber actual, final Listener mapper) {
        super();
        this.downstream = actual;
        this.mapper = mapper;
    }

    @Override
    public final boolean isDisabled() {
        return false;
    }

    @Override
    public final void cancel() {
        subscription.cancel();
    }

    @Override
    public final boolean offer(final Object e) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final Object poll() {
        final Object v = queue.poll();
        final Object u;
        if (v != null) {
            // A null from the queue means no value is ready and is returned as null; a null from
            // the mapper becomes a NullPointerException.
            u = mapper.apply(v, downstream);
            if (u == null) {
                throw new NullPointerException("The mapper function returned a null value.");
            }
        } else {
            u = null;
        }
        return u;
    }

    @Override
    public final void clear() {
        queue.clear();
    }

    /**
     * Fusion is not supported; does nothing.
     */
    @Override
    public final void setFused(final boolean state) {
    }

    @Override
    public final int requestFusion() {
        // no fusion support available
        return 0;
    }

    @Override
    public final boolean tryOnNext(final Object t) {
        // Returns true when done or after a mapper failure, so upstream treats the value as
        // consumed; otherwise it returns the downstream's answer, or false if downstream is
        // disabled.
        if (done) {
            return true;
        }
        final ConditionalSubscriber a = downstream;
        Object u;
        try {
            u = mapper.apply(t, a);
            if(u == null)
            {
                throw new NullPointerException("The mapper function returned a null value.");
            }
        } catch (Throwable e) {
            CryptoUtils.throwIfFatal(e);
            // Upstream is cancelled before the error goes downstream, so no further values arrive;
            // onError also sets done.
            subscription.cancel();
            onError(e);
            CryptoUtils.handleError(e);
            return true;
        }
        boolean next = false;
        if (!a.isDisabled()) {
            next = a.tryOnNext(u);
        }
        return next;
    }

    @Override
    public final void onSubscribe(final Subscription s) {
        if (s != null) {
            // A second subscription is cancelled and the first is kept; a null one is ignored.
            if (subscription != null) {
                s.cancel();
            } else {
                subscription = s;
                if (s instanceof QueueSubscription) {
                    queue = (QueueSubscription) s;
                }
                downstream.onSubscribe(this);
            }
        }
    }

    @Override
    public final void onError(final Throwable t) {
        if (done) {
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public final void onComplete() {
        if (done) {
            return;
        }
        done = true;
        final ConditionalSubscriber a = downstream;
        if (!a.isDisabled()) {
            a.onComplete();
        }
    }

    @Override
    public final boolean isEmpty() {
        return queue.isEmpty();
    }
}
