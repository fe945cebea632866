package unnamed;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;

/**
 * One TCP connection of Client to the server at host:9868 (or where AppConstants'
 * "vinabox.server" setting points). start connects; once connected the client sends its
 * handshake. A connection that drops without stop is reported (Client.onDisconnected) and tried
 * again every few seconds, at most maxRetries times, each try announced by Client.scheduleRetry.
 */
public final class Connector
{
	public static final int PORT = 9868;
	static final long RETRY_DELAY_MS = 2000;
	static final int CONNECT_TIMEOUT_MS = 10000;

	private final ChannelFactory channelFactory;
	private final ScheduledExecutorService timer;
	private String host;
	private ClientBootstrap bootstrap;
	volatile Client client;
	private int maxRetries;
	int retries;
	volatile Channel channel;
	volatile boolean stopped;

	Connector(ChannelFactory channelFactory, ScheduledExecutorService timer)
	{
		this.channelFactory = channelFactory;
		this.timer = timer;
	}

	public final void setHost(String host)
	{
		this.host = host;
	}

	public final void init()
	{
		this.bootstrap = new ClientBootstrap(this.channelFactory);
	}

	public final void configure()
	{
		this.bootstrap.setPipelineFactory(new ConnectorPipelineFactory(this));
		this.bootstrap.setOption("tcpNoDelay", Boolean.TRUE);
		this.bootstrap.setOption("keepAlive", Boolean.TRUE);
		this.bootstrap.setOption("connectTimeoutMillis", Integer.valueOf(CONNECT_TIMEOUT_MS));
	}

	public final void setClient(Client client)
	{
		this.client = client;
	}

	public final void setMaxRetries(int maxRetries)
	{
		this.maxRetries = maxRetries;
	}

	public final void start()
	{
		this.stopped = false;
		this.retries = 0;
		connect(false);
	}

	final void connect(boolean retry)
	{
		if (this.stopped)
		{
			return;
		}
		if (retry)
		{
			this.client.scheduleRetry();
		}
		this.bootstrap.connect(AppConstants.socketAddress(this.host, PORT))
				.addListener(new ConnectListener(this, retry));
	}

	/**
	 * After a lost connection or a failed retry: one more try later, while tries are left.
	 */
	final void retryLater()
	{
		if (this.stopped || this.retries >= this.maxRetries)
		{
			return;
		}
		this.retries++;
		this.timer.schedule(new RetryTask(this), RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
	}

	public final void stop()
	{
		this.stopped = true;
		Channel channel = this.channel;
		this.channel = null;
		if (channel != null)
		{
			channel.close().awaitUninterruptibly(CONNECT_TIMEOUT_MS);
		}
	}

	public final void send(Message message)
	{
		Channel channel = this.channel;
		if (channel == null || !channel.isConnected())
		{
			throw new IllegalStateException("Not connected");
		}
		channel.write(message);
	}

	public final boolean isConnected()
	{
		Channel channel = this.channel;
		return channel != null && channel.isConnected();
	}
}
