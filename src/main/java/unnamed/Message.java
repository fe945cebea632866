package unnamed;

/**
 * One message on the connection: its type, for EXTENSION messages the command, and the params.
 * On the wire it is the array [type id, command (EXTENSION only), params] (see toArray).
 */
public class Message implements Message2
{
	public final MessageType type;
	public final String command;
	public final ObjectValue params;

	public Message(MessageType type, String command, ObjectValue params)
	{
		if (type == null)
		{
			throw new NullPointerException("type");
		}
		if (type == MessageType.EXTENSION && command == null)
		{
			throw new NullPointerException("command");
		}
		this.type = type;
		this.command = command;
		this.params = params != null ? params : ObjectValue.EMPTY;
	}

	@Override
	public final String getText()
	{
		return this.command;
	}

	@Override
	public final ObjectValue getBody()
	{
		return this.params;
	}

	public final boolean has(String key)
	{
		return this.params.containsKey(key);
	}

	public final int getInt(String key)
	{
		return this.params.getInt(key);
	}

	public final String getString(String key)
	{
		return this.params.getString(key);
	}

	public final ArrayValue getArray(String key)
	{
		return this.params.getArray(key);
	}

	/**
	 * The layout MessageDecoder reads back. Empty params of a non-extension message are left out.
	 */
	public final ArrayValue toArray()
	{
		ArrayBuilder builder = ArrayValue.builder(3);
		builder.add(3, Integer.valueOf(this.type.getId()));
		if (this.type == MessageType.EXTENSION)
		{
			builder.add(7, this.command);
			builder.add(8, this.params);
		}
		else if (!this.params.isEmpty())
		{
			builder.add(8, this.params);
		}
		return builder.build();
	}

	@Override
	public String toString()
	{
		return "Message{" + this.type + (this.command != null ? " " + this.command : "") + " " + this.params + "}";
	}
}
