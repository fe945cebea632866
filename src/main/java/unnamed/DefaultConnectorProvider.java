package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * TCP connectors on Netty's NIO transport: one boss and one worker thread, and one timer thread
 * for reconnect attempts.
 */
public final class DefaultConnectorProvider implements ConnectorProvider
{
	private final NioClientSocketChannelFactory channelFactory;
	private final ScheduledExecutorService timer;

	public DefaultConnectorProvider()
	{
		this.channelFactory = new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(new NamedThreadFactory("client-boss")),
				Executors.newCachedThreadPool(new NamedThreadFactory("client-io")), 1, 1);
		this.timer = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("client-retry"));
	}

	@Override
	public final Connector newConnector()
	{
		return new Connector(this.channelFactory, this.timer);
	}

	/**
	 * Stops the threads; must not run on one of them.
	 */
	@Override
	public final void dispose()
	{
		this.timer.shutdownNow();
		this.channelFactory.releaseExternalResources();
	}
}
