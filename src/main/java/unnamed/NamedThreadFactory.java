/*
 * Creates non-daemon threads named prefix#n. An atomic counter makes n count up from 1 for each
 * factory, so concurrent calls get distinct names.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory
{
	private final int priority;
	private final AtomicInteger counter = new AtomicInteger(0);
	private final String namePrefix;
	private boolean daemon;

	public NamedThreadFactory(String namePrefix)
	{
		this(namePrefix, (byte) 0);
	}

	private NamedThreadFactory(String prefix, byte priority)
	{
		this.namePrefix = prefix;
		// Priority is fixed at 5, Thread.NORM_PRIORITY, whatever byte is passed.
		this.priority = 5;
		this.daemon = false;
	}

	@Override
	public Thread newThread(Runnable r)
	{
		int cnt = this.counter.incrementAndGet();

		String name = this.namePrefix + '#' + cnt;
		Thread t = new Thread(r, name);

		t.setPriority(this.priority);
		t.setDaemon(this.daemon);

		return t;
	}
}
