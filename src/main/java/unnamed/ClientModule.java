package unnamed;

/**
 * A part of Client that handles the messages of some types; MessageDispatchTask offers each
 * incoming message to every module in turn.
 */
public interface ClientModule
{
	void attach(Client client);

	void handleMessage(Message message);
}
