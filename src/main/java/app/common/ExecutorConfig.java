package app.common;

import app.concurrent2.ExecutorDefaults;

/**
 * What a worker thread of NamedThreadFactory does with a task's uncaught failure: type 27 drops
 * it, 28 drops it after a log check, any other type rethrows it.
 */
public final class ExecutorConfig implements ExecutorDefaults {
    /**
     * Fixed once made, so every thread given this config treats failures the same way.
     */
    public final int type;

    public ExecutorConfig(int type) {
        this.type = type;
    }
}
