/*
 * Lists error conditions with fixed numeric codes and turns them into text. fromCode maps a code
 * back to its constant by a linear search. format looks up a message template and fills each {}
 * placeholder in order with the next argument through FormatUtils.appendParameter. A backslash
 * before {} escapes it. Any exception during formatting is turned into a descriptive string
 * instead of being thrown.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCode
{
	UNKNOWN_ERROR(1),
	HANDSHAKE_OBSOLETE_API(2),
	LOGIN_INCORRECT_USERNAME(10),
	LOGIN_INCORRECT_PASSWORD(11),
	LOGIN_BANNED_USER(12),
	LOGIN_ALREADY_LOGGED(13),
	LOGIN_SERVER_FULL(14),
	LOGIN_INVALID_USERNAME(15),
	LOGIN_BANNED_IP(16),
	LOGIN_GUEST_NOT_ALLOWED(17),
	LOGIN_ZONE_FULL(18),
	LOGIN_INVALID_ZONE(19),
	LOGIN_INACTIVE_ZONE(20),
	JOIN_ROOM_ALREADY_JOINED(30),
	JOIN_ROOM_FULL(31),
	JOIN_ROOM_INCORRECT_PASSWORD(32),
	JOIN_ROOM_INVALID_ROOM(33),
	JOIN_ROOM_INACTIVE_ROOM(34),
	CREATE_ROOM_DUPLICATE_NAME(40),
	CREATE_ROOM_INVALID_NAME_LENGTH(41),
	CREATE_ROOM_INVALID_ROOM_NAME(42),
	CREATE_ROOM_ZONE_FULL(43),
	CREATE_ROOM_EXCEED_USER_LIMIT(44),
	CREATE_ROOM_INVALID_PARAMETERS(45);
	
	/**
	 * Only the general, handshake and login codes get a template; the JOIN_ROOM and CREATE_ROOM
	 * codes have no entry.
	 */
	private static final Map messages;

	static
	{
		messages = new HashMap();

		messages.put(UNKNOWN_ERROR, "An unknown error has occurred");

		messages.put(HANDSHAKE_OBSOLETE_API, "SocketClient API version is obsolete: {}; required version: {}");

		messages.put(LOGIN_INVALID_ZONE, "Login invalid zone name {}");

		messages.put(LOGIN_INCORRECT_USERNAME, "User name {} is not recognized");
		messages.put(LOGIN_INCORRECT_PASSWORD, "Wrong password for user {}");
		messages.put(LOGIN_BANNED_USER, "User {} is banned");
		messages.put(LOGIN_ZONE_FULL, "Zone {} is full");
		messages.put(LOGIN_ALREADY_LOGGED, "User {} is already logged in zone {}");
		messages.put(LOGIN_SERVER_FULL, "The server is full");
		messages.put(LOGIN_INACTIVE_ZONE, "Zone {} is currently inactive");
		messages.put(LOGIN_INVALID_USERNAME, "User name {} contains bad words");
		messages.put(LOGIN_GUEST_NOT_ALLOWED, "Guest users not allowed in zone {}");
		messages.put(LOGIN_BANNED_IP, "IP address {} is banned");
	}

	private final int code;

	private ErrorCode(int code)
	{
		this.code = code;
	}

	/**
	 * Scans every constant, so an unassigned code such as 3 throws IllegalArgumentException rather
	 * than returning null.
	 */
	public static ErrorCode fromCode(int code)
	{
		for (ErrorCode error : values())
		{
			if (error.code == code)
			{
				return error;
			}
		}

		throw new IllegalArgumentException("Invalid ErrorCode value: " + code);
	}

	public static String format(ErrorCode error, Object[] args)
	{
		try
		{
			String text = (String)messages.get(error);

			// With no arguments the template comes back unchanged, placeholders included.
			if ((FormatUtils.isEmpty(text)) || (args == null) || (args.length == 0))
			{
				return text;
			}

			StringBuffer buffer = new StringBuffer(text.length() + 50);
			int startIdx = 0;
			int endIdx = 0;

			for (int argNr = 0; argNr < args.length; argNr++)
			{
				endIdx = text.indexOf("{}", startIdx);

				if (endIdx == -1)
				{
					// With more arguments than placeholders, the rest of the template is appended
					// and the extra arguments are dropped; if no placeholder was found at all,
					// text is returned as is.
					if (startIdx != 0)
					{
						text = buffer.append(text.substring(startIdx, text.length())).toString();
					}

					return text;
				}

				// "\{}" is an escaped placeholder, "\\{}" is a backslash followed by a placeholder
				boolean havePrevCh = (endIdx != 0) && (text.charAt(endIdx - 1) == '\\');

				if (havePrevCh)
				{
					boolean havePrevCh2 = (endIdx >= 2) && (text.charAt(endIdx - 2) == '\\');

					if (!havePrevCh2)
					{
						// An escaped placeholder puts a literal { where the backslash was and
						// undoes the loop step, so the same argument fills the next placeholder.
						// startIdx skips only the {, so the } is copied later.
						argNr--;
						buffer.append(text.substring(startIdx, endIdx - 1));
						buffer.append('{');

						startIdx = endIdx + 1;
					}
					else
					{
						// For a double backslash, one backslash is dropped and the argument fills
						// the placeholder; e.g. a\\{} with argument 5 gives a\5.
						buffer.append(text.substring(startIdx, endIdx - 1));
						FormatUtils.appendParameter(buffer, args[argNr], new HashMap());

						startIdx = endIdx + 2;
					}
				}
				else
				{
					buffer.append(text.substring(startIdx, endIdx));
					FormatUtils.appendParameter(buffer, args[argNr], new HashMap());

					startIdx = endIdx + 2;
				}
			}

			// With fewer arguments than placeholders, the later {} markers are left as literal
			// text.
			return buffer.append(text.substring(startIdx, text.length())).toString();
		}
		catch (Exception e)
		{
			return "Convert error code: " + error + " to text error. Cause: " + e.getMessage();
		}
	}
}
