/*
 * Shared ExecutorConfig built with 28, for use as a default.
 */
package app.concurrent2;

import app.common.ExecutorConfig;

public interface ExecutorDefaults {
    ExecutorConfig DEFAULT = new ExecutorConfig(28);
}
