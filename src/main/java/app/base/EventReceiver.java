package app.base;

import app.remote.aidl.PooledMessage;

/**
 * A screen that TaskScheduler delivers task replies to, on the main thread, while it is registered
 * and running. Receivers are kept by tag; a true result from onEvent stops the delivery.
 */
public interface EventReceiver {
    String getTag();

    /**
     * A receiver that is not running is skipped even while registered.
     */
    boolean isRunning();

    int getPriority();

    boolean onEvent(PooledMessage message);
}
