package standin;

import unnamed.ObjectValue;

/**
 * One extension request as a handler sees it.
 */
public final class Call
{
	/** The command string as sent, suffixes included ("vod.cat.7"). */
	public final String command;
	/** The request's params (ObjectValue.EMPTY when none). */
	public final ObjectValue body;
	/** The sender's session; its user is set (extension commands need a login). */
	public final Session session;
	public final StandInServer server;

	Call(String command, ObjectValue body, Session session, StandInServer server)
	{
		this.command = command;
		this.body = body;
		this.session = session;
		this.server = server;
	}

	public Area area(String name)
	{
		return this.server.data().area(name);
	}

	/** The logged-in user's name. */
	public String user()
	{
		return this.session.user;
	}

	/** The command's suffix after prefix and a dot: "vod.cat.7" with prefix "vod.cat" is "7"; none is "". */
	public String suffix(String prefix)
	{
		if (!this.command.startsWith(prefix))
		{
			return "";
		}
		String rest = this.command.substring(prefix.length());
		return rest.startsWith(".") ? rest.substring(1) : rest;
	}

	/** A param as text whatever its wire type, or fallback when absent. */
	public String text(String key, String fallback)
	{
		Object value = this.body.get(key);
		return value != null ? String.valueOf(value) : fallback;
	}

	/** A param as a number whatever its wire type (numeric strings too), or fallback. */
	public long number(String key, long fallback)
	{
		Object value = this.body.get(key);
		if (value instanceof Number)
		{
			return ((Number) value).longValue();
		}
		if (value instanceof String)
		{
			try
			{
				return Long.parseLong(((String) value).trim());
			}
			catch (NumberFormatException e)
			{
				return fallback;
			}
		}
		return fallback;
	}
}
