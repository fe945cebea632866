/*
 * Runs each accepted socket through the server on a daemon thread; any accept failure stops
 * accepting.
 */
package standin;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Accepts connections until the port closes; each runs on its own thread.
 */
final class Acceptor implements Runnable
{
	private final StandInServer server;
	private final ServerSocket socket;
	private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "standin-connection");
		t.setDaemon(true);
		return t;
	});

	Acceptor(StandInServer server, ServerSocket socket)
	{
		this.server = server;
		this.socket = socket;
	}

	@Override
	public void run()
	{
		while (!this.socket.isClosed())
		{
			try
			{
				Socket client = this.socket.accept();
				this.threads.execute(() -> {
					try
					{
						this.server.accepted(client);
					}
					catch (IOException e)
					{
						this.server.log("connection failed: " + e);
					}
				});
			}
			catch (IOException e)
			{
				break;
			}
		}
		this.threads.shutdown();
	}
}
