package standin;

/**
 * A client's session: from its handshake until it disconnects or its resume window runs out.
 */
public final class Session
{
	public final String id;
	/** The logged-in user's name, or null. */
	volatile String user;
	/** The phone number the sign-in stand-in identified this session with, or null. */
	volatile String phone;
	volatile Connection connection;
	volatile long closedAt;

	Session(String id)
	{
		this.id = id;
	}

	public String user()
	{
		return this.user;
	}
}
