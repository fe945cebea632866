package unnamed;

/**
 * Builds the requests the screens send. LOGIN params: "zn" zone, "un" user name, "pw" password.
 */
public final class RequestFactory
{
	private RequestFactory()
	{
	}

	/**
	 * An extension command; a null body sends empty params.
	 */
	public static TaggedMessage create(String command, ObjectValue body)
	{
		if (command == null || command.length() == 0)
		{
			throw new IllegalArgumentException("Invalid command: " + command);
		}
		return new RequestMessage(command, body);
	}

	public static TaggedMessage createLogin(String zone, String user, String password)
	{
		ObjectBuilder builder = ObjectValue.builder(3);
		builder.putString("zn", zone != null ? zone : "");
		builder.putString("un", user != null ? user : "");
		builder.putString("pw", password != null ? password : "");
		return new RequestMessage(MessageType.LOGIN, builder.build());
	}

	public static TaggedMessage createLogout()
	{
		return new RequestMessage(MessageType.LOGOUT);
	}
}
