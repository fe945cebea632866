/*
 * Each channel gets its own instance from ConnectorPipelineFactory, and it writes into the shared
 * Connector fields (channel, retries) that send, isConnected and retryLater read. Its connected
 * flag marks whether this channel ever got through channelConnected.
 */
package unnamed;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * Joins the channel's events to the client: connected sends the handshake, each message goes to
 * the client's workers, a drop that stop did not cause is reported and retried.
 */
final class ConnectorHandler extends SimpleChannelUpstreamHandler
{
	private final Connector connector;
	private boolean connected;

	ConnectorHandler(Connector connector)
	{
		this.connector = connector;
	}

	@Override
	public final void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
	{
		// A connect that completes after stop closes the new channel at once, so it never becomes
		// the connector's channel.
		if (this.connector.stopped)
		{
			e.getChannel().close();
			return;
		}
		this.connected = true;
		this.connector.channel = e.getChannel();
		// Resetting the count gives a later drop the full maxRetries tries again.
		this.connector.retries = 0;
		this.connector.client.sendHandshake();
	}

	@Override
	public final void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
	{
		this.connector.client.dispatchAsync((Message) e.getMessage());
	}

	@Override
	public final void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
	{
		// A channel that never connected is left to ConnectListener, and a close that stop caused
		// is not retried.
		if (!this.connected || this.connector.stopped)
		{
			return;
		}
		this.connected = false;
		// The shared field is cleared only while it still holds this channel, so a newer channel
		// from a later connect is kept.
		if (this.connector.channel == e.getChannel())
		{
			this.connector.channel = null;
		}
		this.connector.client.onDisconnected();
		this.connector.retryLater();
	}

	@Override
	public final void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
	{
		Client.logger.warn("Connection error", e.getCause());
		this.connector.client.onIoError(e.getCause());
		// For a connected channel, closing leads to channelClosed, which reports the drop and
		// schedules a retry.
		e.getChannel().close();
	}
}
