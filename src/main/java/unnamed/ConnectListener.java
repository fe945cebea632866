package unnamed;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * A failed first connect is the client's I/O error (CONNECTION with SUCCESS false); a failed
 * retry is tried again.
 */
final class ConnectListener implements ChannelFutureListener
{
	private final Connector connector;
	private final boolean retry;

	ConnectListener(Connector connector, boolean retry)
	{
		this.connector = connector;
		this.retry = retry;
	}

	@Override
	public final void operationComplete(ChannelFuture future)
	{
		if (future.isSuccess() || this.connector.stopped)
		{
			return;
		}
		if (this.retry)
		{
			this.connector.retryLater();
		}
		else
		{
			this.connector.client.onIoError(future.getCause());
		}
	}
}
