package unnamed;

/**
 * The kind of a message, sent as element 0 of its array. DISCONNECT is the server's notice that it
 * closes the connection (optional "r": a DisconnectReason code).
 */
public enum MessageType
{
	HANDSHAKE(0), LOGIN(1), LOGOUT(2), MANUAL_DISCONNECTION(3), DISCONNECT(4), EXTENSION(5);

	private final int id;

	private MessageType(int id)
	{
		this.id = id;
	}

	public final int getId()
	{
		return this.id;
	}

	public static MessageType fromId(int id)
	{
		for (MessageType type : values())
		{
			if (type.id == id)
			{
				return type;
			}
		}
		throw new IllegalArgumentException("Invalid MessageType id: " + id);
	}
}
