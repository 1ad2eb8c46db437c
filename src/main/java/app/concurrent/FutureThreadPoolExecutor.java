/*
 * A ThreadPoolExecutor that wraps each submitted Runnable in a WeakRunnableFuture holding a weak
 * reference to that Runnable. After each task runs, afterExecute recovers any failure the future
 * captured.
 */
package app.concurrent;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FutureThreadPoolExecutor extends ThreadPoolExecutor {

	public FutureThreadPoolExecutor(final int min, final int max, final long timeout, final TimeUnit unit, final BlockingQueue workQueue, final RejectedExecutionHandler rejectedExecutionHandler) {
		super(min, max, timeout, unit, workQueue, rejectedExecutionHandler);
	}

	@Override
	public void afterExecute(final Runnable runnable, final Throwable thrown) {
		super.afterExecute(runnable, thrown);
		Throwable cause = thrown;
		// Tasks from submit are futures that trap their own exceptions, so thrown is null for
		// them. Calling get() on a task that has already run surfaces the trapped cause or
		// cancellation.
		if (thrown == null && runnable instanceof Future) {
			try {
				((Future) runnable).get();
			} catch (final CancellationException ce) {
				cause = ce;
			} catch (final ExecutionException ee) {
				cause = ee.getCause();
			} catch (final InterruptedException ie) {
				// Restores the interrupt status that the InterruptedException cleared.
				Thread.currentThread().interrupt();
			}
		}
		if (cause != null) {
			cause.getMessage();
		}
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public RunnableFuture newTaskFor(final Runnable runnable, final Object value) {
		// Only the Runnable overload is overridden, so submit(Callable) still gets the default
		// FutureTask.
		final WeakRunnableFuture weakRunnableFuture = new WeakRunnableFuture(runnable, value);
		weakRunnableFuture.runnableRef = new WeakReference(runnable);
		return weakRunnableFuture;
	}
}
