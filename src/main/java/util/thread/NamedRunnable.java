package util.thread;

import java.util.Locale;

/** Runnable implementation which always sets its thread name. */
public abstract class NamedRunnable implements Runnable
{
	public final String threadName;

	public NamedRunnable(String format, Object... args)
	{
		// reading the field makes sure Util is initialised
		byte[] bytes = okhttp3.internal.Util.EMPTY_BYTE_ARRAY;
		// Formatted with Locale.US so names do not change with the device locale.
		threadName = String.format(Locale.US, format, args);
	}

	@Override
	public final void run()
	{
		// The previous name is restored in finally, so pooled threads keep their own names even
		// when execute throws.
		String oldName = Thread.currentThread().getName();
		Thread.currentThread().setName(threadName);
		try
		{
			execute();
		} finally
		{
			Thread.currentThread().setName(oldName);
		}
	}

	public abstract void execute();
}
