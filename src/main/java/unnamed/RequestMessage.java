package unnamed;

/**
 * A message the app sends; Client.send takes every TaggedMessage as one of these.
 */
public final class RequestMessage extends Message implements TaggedMessage
{
	public RequestMessage(MessageType type)
	{
		super(type, null, null);
	}

	public RequestMessage(MessageType type, ObjectValue params)
	{
		super(type, null, params);
	}

	public RequestMessage(String command, ObjectValue params)
	{
		super(MessageType.EXTENSION, command, params);
	}
}
