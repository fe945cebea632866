package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * Chat rooms (data/chat.json; the ids are the app's chat_room_ids). zz.sm {to: room, bd} posts to
 * a room: the message is kept in "messages", the sender becomes a member, and every other member
 * gets it as the push zz.rm {fr: room, to: member's user id, bd: "sender: text", st}; a member
 * not connected finds it in "pending", pushed on their next zz.ji (whose reply {tp} counts them).
 * zz.go (leaving the chat lists) is acknowledged; zz.hi {to: room} answers the room's messages.
 */
public final class ChatHandlers
{
	private ChatHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("zz.sm", call -> {
			String room = call.text("to", "");
			if (room(call.server, room) == null)
			{
				return Replies.error(1, String.valueOf(chat(call.server).get("unknownRoom")));
			}
			post(call.server, call.user(), room, call.text("bd", ""));
			return Replies.ok();
		});
		server.on("zz.ji", call -> {
			List<Map<String, Object>> waiting = Replies.filter(chat(call.server).rows("pending"), "user", call.user());
			for (Map<String, Object> message : waiting)
			{
				chat(call.server).remove("pending", message);
				call.server.push(call.user(), "zz.rm", push(call.server, call.user(), message));
			}
			return ObjectValue.builder(1).put("tp", (long) waiting.size()).build();
		});
		server.on("zz.go", call -> Replies.ok());
		server.on("zz.hi", call -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> message : Replies.filter(chat(call.server).rows("messages"), "room", call.text("to", "")))
			{
				rows.add(row("fr", message.get("from"), "bd", message.get("bd"), "st", message.get("st")));
			}
			return Replies.list(call, rows, 1);
		});
	}

	/**
	 * The user posts text to the room, as a zz.sm from that user does: kept, and delivered to the
	 * room's other members.
	 */
	public static void post(StandInServer server, String user, String room, String text)
	{
		Area chat = chat(server);
		Map<String, Object> message = row("room", room, "from", user, "bd", text,
				"st", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT).format(new Date()));
		chat.add("messages", message);
		List<Object> members = members(server, room);
		synchronized (chat)
		{
			if (!members.contains(user))
			{
				members.add(user);
			}
		}
		for (Object member : new ArrayList<>(members))
		{
			String name = String.valueOf(member);
			if (!name.equals(user) && server.push(name, "zz.rm", push(server, name, message)) == 0)
			{
				Map<String, Object> waiting = new LinkedHashMap<>(message);
				waiting.put("user", name);
				chat.add("pending", waiting);
			}
		}
	}

	private static Area chat(StandInServer server)
	{
		return server.data().area("chat");
	}

	private static Map<String, Object> room(StandInServer server, String id)
	{
		return Replies.find(chat(server).rows("rooms"), "id", id);
	}

	@SuppressWarnings("unchecked")
	private static List<Object> members(StandInServer server, String room)
	{
		Map<String, Object> row = room(server, room);
		Object members = row.get("members");
		if (members == null)
		{
			members = new ArrayList<Object>();
			row.put("members", members);
		}
		return (List<Object>) members;
	}

	/** The zz.rm a member gets: from the room, to the member's user id (the app's user code). */
	private static ObjectValue push(StandInServer server, String member, Map<String, Object> message)
	{
		Map<String, Object> user = Replies.find(server.data().area("core").rows("users"), "name", member);
		return Values.object(row("fr", message.get("room"), "to", String.valueOf(user != null ? user.get("id") : member),
				"bd", message.get("from") + ": " + message.get("bd"), "st", message.get("st")), null);
	}

	private static Map<String, Object> row(Object... keysAndValues)
	{
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
		{
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}
}
