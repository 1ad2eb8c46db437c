/*
 * Source of a chain: starting it hands the value to the sink at once, on the caller's thread, and
 * never reports an error.
 */
package app.flow;

import app.stream.ImageObservable;

/**
 * Starts a flow with one value.
 */
public final class ValueSource extends ImageObservable {
    public final Object value;

    public ValueSource(Object value) {
        this.value = value;
    }

    @Override
    public void start(Sink sink) {
        sink.onValue(value);
    }
}
