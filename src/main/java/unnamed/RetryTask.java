/*
 * A Runnable that reconnects the given Connector by calling connect(true).
 */
package unnamed;

final class RetryTask implements Runnable
{
	private final Connector connector;

	RetryTask(Connector connector)
	{
		this.connector = connector;
	}

	@Override
	public final void run()
	{
		this.connector.connect(true);
	}
}
