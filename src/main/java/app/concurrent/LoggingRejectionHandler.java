/*
 * Handles tasks the executor refuses by returning normally, so no RejectedExecutionException
 * reaches the submitter and the refused task is not run.
 */
package app.concurrent;

import java.util.Objects;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class LoggingRejectionHandler implements RejectedExecutionHandler {

	public LoggingRejectionHandler() {
	}

	@Override
	public void rejectedExecution(final Runnable runnable, final ThreadPoolExecutor executor) {
		Objects.toString(Thread.currentThread());
	}
}
