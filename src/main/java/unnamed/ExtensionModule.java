package unnamed;

/**
 * Command replies and pushes: handed to the handler registered for the command.
 */
final class ExtensionModule implements ClientModule
{
	private Client client;

	@Override
	public final void attach(Client client)
	{
		this.client = client;
	}

	@Override
	public final void handleMessage(Message message)
	{
		if (message.type == MessageType.EXTENSION)
		{
			this.client.dispatchMessage(message);
		}
	}
}
