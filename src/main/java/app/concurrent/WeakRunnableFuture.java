/*
 * A FutureTask that runs a Runnable, yields the given result, and carries a public weak reference
 * slot.
 */
package app.concurrent;

import java.lang.ref.WeakReference;
import java.util.concurrent.FutureTask;

@SuppressWarnings({"rawtypes"})
public final class WeakRunnableFuture extends FutureTask {

	public WeakReference runnableRef;

	public WeakRunnableFuture(final Runnable runnable, final Object result) {
		super(runnable, result);
	}
}
