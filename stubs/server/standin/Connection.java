package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import unnamed.Message;
import unnamed.MessageDecoder;
import unnamed.MessageEncoder;
import unnamed.MessageType;
import unnamed.ObjectValue;

/**
 * One client connection speaking the app's frames (MessageEncoder's header, MessageDecoder's
 * body). Requests are answered in order on this connection's thread.
 */
final class Connection implements Runnable
{
	private final StandInServer server;
	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;
	volatile Session session;

	Connection(StandInServer server, Socket socket, InputStream in) throws IOException
	{
		this.server = server;
		this.socket = socket;
		this.in = new DataInputStream(in);
		this.out = socket.getOutputStream();
	}

	@Override
	public void run()
	{
		try
		{
			byte[] header = new byte[MessageEncoder.HEADER_SIZE];
			while (true)
			{
				try
				{
					this.in.readFully(header);
				}
				catch (EOFException e)
				{
					break;
				}
				int size = MessageEncoder.bodyLength(header, 0);
				byte[] body = new byte[size];
				this.in.readFully(body);
				Message message = MessageDecoder.decode(body, 0, size);
				if (!this.server.handle(this, message))
				{
					break;
				}
			}
		}
		catch (IOException e)
		{
			this.server.log("connection ended: " + e);
		}
		finally
		{
			close();
			this.server.closed(this);
		}
	}

	/**
	 * Sends one message; false when the connection is gone.
	 */
	boolean send(MessageType type, String command, ObjectValue body)
	{
		byte[] frame = MessageEncoder.toFrame(new Message(type, command, body).toArray());
		synchronized (this.out)
		{
			try
			{
				this.out.write(frame);
				this.out.flush();
				return true;
			}
			catch (IOException e)
			{
				close();
				return false;
			}
		}
	}

	void close()
	{
		try
		{
			this.socket.close();
		}
		catch (IOException e)
		{
			// already closed
		}
	}
}
