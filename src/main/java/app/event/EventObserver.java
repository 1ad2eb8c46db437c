package app.event;

/**
 * An action that is handed the value it was made with once it runs.
 */
public abstract class EventObserver implements Runnable {
    public final Object value;

    public EventObserver(Object value) {
        this.value = value;
    }

    public abstract void onEvent(Object value);

    @Override
    public final void run() {
        // Every run passes the same value, the one given at construction.
        onEvent(value);
    }
}
