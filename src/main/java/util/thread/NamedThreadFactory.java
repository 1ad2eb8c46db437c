/*
 * Creates threads that all carry the same given name and the configured daemon flag; no counter is
 * appended, so threads from one factory share a name.
 */
package util.thread;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory
{
	public final String namePrefix;
	public final boolean daemon;

	public NamedThreadFactory(String name, boolean daemon)
	{
		this.namePrefix = name;
		this.daemon = daemon;
	}

	@Override
	public Thread newThread(Runnable task)
	{
		Thread result = new Thread(task, namePrefix);
		result.setDaemon(daemon);
		return result;
	}
}
