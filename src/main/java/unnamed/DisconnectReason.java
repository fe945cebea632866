package unnamed;

/**
 * Why a connection ended; the server's disconnect notice carries the code as "r".
 */
public enum DisconnectReason
{
	IDLE(0), KICK(1), BAN(2), MANUAL(3), UNKNOWN(4), FORCE_LOGOUT(5);

	private final int code;

	private DisconnectReason(int code)
	{
		this.code = code;
	}

	public final int getCode()
	{
		return this.code;
	}

	/**
	 * A code no reason carries is UNKNOWN.
	 */
	public static DisconnectReason fromCode(int code)
	{
		for (DisconnectReason reason : values())
		{
			if (reason.code == code)
			{
				return reason;
			}
		}
		return UNKNOWN;
	}
}
