/*
 * Passes each system message to the attached client according to its type; a logout calls the
 * client's logout without the message, and any other type is ignored.
 */
package unnamed;

/**
 * Handshake, login, logout and disconnect replies.
 */
final class SystemModule implements ClientModule
{
	/**
	 * Set by attach, and handleMessage relies on it, so attach must run before the first message
	 * arrives.
	 */
	private Client client;

	@Override
	public final void attach(Client client)
	{
		this.client = client;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.type)
		{
		case HANDSHAKE:
			this.client.onHandshakeResponse(message);
			break;
		case LOGIN:
			this.client.onLoginResponse(message);
			break;
		case LOGOUT:
			this.client.logout();
			break;
		case DISCONNECT:
			this.client.onDisconnectMessage(message);
			break;
		default:
			break;
		}
	}
}
