package app.flow;

/**
 * Ends a flow: the last value goes to onValue, an error to onError.
 */
public final class CallbackObserver implements Sink {
    public final ValueConsumer valueConsumer;
    public final ResultHandler errorHandler;

    public CallbackObserver(ValueConsumer valueConsumer, ResultHandler errorHandler) {
        this.valueConsumer = valueConsumer;
        this.errorHandler = errorHandler;
    }

    /**
     * Runs on the thread of the last stage; nothing is moved to another thread here.
     */
    @Override
    public void onValue(Object value) {
        valueConsumer.accept(value);
    }

    @Override
    public void onError(Throwable error) {
        errorHandler.onError(error);
    }
}
