package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * Ringback tones (rbt.*), data/rbt.json: categories, singers and tones (cat: category, si: singer,
 * nw: new, dl: downloads, pc: price); "owned" holds each user's own tones (rbt.ls.mine), in order.
 * Lists page from pi 0. Buying (rbt.buy), giving (rbt.gi) and extending (rbt.rd) answer unpaid
 * unless the test set the user paid; a bought tone joins the user's tones, a gift is stored with
 * its number, rbt.st stores the tone set, rbt.del removes an own tone, rbt.at/rbt.ca (the top list
 * and top information sent to the user) are stored as requests.
 */
final class RbtHandlers
{
	private RbtHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("rbt.ls.nw", call -> Replies.page(call, Replies.filter(call.area("rbt").rows("tones"), "nw", true), 0));
		server.on("rbt.ls.hot", RbtHandlers::hot);
		server.on("rbt.ls.cat", call -> Replies.page(call, Replies.filter(call.area("rbt").rows("tones"), "cat", call.number("id", -1)), 0));
		server.on("rbt.ls.key", RbtHandlers::search);
		server.on("rbt.ls.mine", call -> Replies.page(call, mine(call), 0));
		server.on("rbt.cat", call -> Replies.list(call, call.area("rbt").rows("categories"), 1));
		server.on("rbt.sg", call -> Replies.page(call, call.area("rbt").rows("singers"), 0));
		server.on("rbt.at", RbtHandlers::request);
		server.on("rbt.ca", RbtHandlers::request);
		server.on("rbt.buy", RbtHandlers::buy);
		server.on("rbt.gi", RbtHandlers::give);
		server.on("rbt.st", RbtHandlers::set);
		server.on("rbt.rd", RbtHandlers::extend);
		server.on("rbt.del", RbtHandlers::delete);
	}

	/** The tones, most downloaded first. */
	private static ObjectValue hot(Call call)
	{
		List<Map<String, Object>> tones = call.area("rbt").rows("tones");
		tones.sort((a, b) -> Integer.compare(((Number) b.get("dl")).intValue(), ((Number) a.get("dl")).intValue()));
		return Replies.page(call, tones, 0);
	}

	/** km 3: the tones of the singer whose id is the key; otherwise the tones whose title or singer holds the key. */
	private static ObjectValue search(Call call)
	{
		List<Map<String, Object>> tones = call.area("rbt").rows("tones");
		String key = call.text("key", "");
		if (call.number("km", 0) == 3)
		{
			return Replies.page(call, Replies.filter(tones, "si", key), 0);
		}
		return Replies.page(call, Replies.search(tones, key, "tl", "sg"), 0);
	}

	/** The user's own tones, in the order they were got. */
	private static List<Map<String, Object>> mine(Call call)
	{
		Area rbt = call.area("rbt");
		List<Map<String, Object>> tones = new ArrayList<>();
		for (Map<String, Object> owned : Replies.filter(rbt.rows("owned"), "user", call.user()))
		{
			Map<String, Object> tone = Replies.find(rbt.rows("tones"), "id", Replies.value(owned, "id"));
			if (tone != null)
			{
				tones.add(tone);
			}
		}
		return tones;
	}

	private static Map<String, Object> owned(Call call)
	{
		return Replies.find(Replies.filter(call.area("rbt").rows("owned"), "user", call.user()), "id", call.number("id", -1));
	}

	private static Map<String, Object> record(Call call, Object... keysAndValues)
	{
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("user", call.user());
		row.put("id", call.number("id", -1));
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
		{
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	private static ObjectValue request(Call call)
	{
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("user", call.user());
		row.put("cmd", call.command);
		call.area("rbt").add("requests", row);
		return Replies.ok();
	}

	private static ObjectValue buy(Call call)
	{
		Area rbt = call.area("rbt");
		if (Replies.find(rbt.rows("tones"), "id", call.number("id", -1)) == null)
		{
			return Replies.error(1, "Not found");
		}
		if (!call.server.isPaid(call.user()))
		{
			return Replies.error(2, String.valueOf(rbt.get("buyMessage")));
		}
		if (owned(call) == null)
		{
			rbt.add("owned", record(call));
		}
		return Replies.ok();
	}

	private static ObjectValue give(Call call)
	{
		Area rbt = call.area("rbt");
		String number = call.text("dn", "").trim();
		if (Replies.find(rbt.rows("tones"), "id", call.number("id", -1)) == null)
		{
			return Replies.error(1, "Not found");
		}
		if (number.isEmpty())
		{
			return Replies.error(3, String.valueOf(rbt.get("noNumberMessage")));
		}
		if (!call.server.isPaid(call.user()))
		{
			return Replies.error(2, String.valueOf(rbt.get("giftMessage")));
		}
		rbt.add("gifts", record(call, "dn", number));
		return Replies.ok();
	}

	private static ObjectValue set(Call call)
	{
		Area rbt = call.area("rbt");
		if (owned(call) == null)
		{
			return Replies.error(4, String.valueOf(rbt.get("notOwnedMessage")));
		}
		rbt.add("settings", record(call));
		return Replies.ok();
	}

	private static ObjectValue extend(Call call)
	{
		Area rbt = call.area("rbt");
		if (owned(call) == null)
		{
			return Replies.error(4, String.valueOf(rbt.get("notOwnedMessage")));
		}
		if (!call.server.isPaid(call.user()))
		{
			return Replies.error(2, String.valueOf(rbt.get("extendMessage")));
		}
		rbt.add("requests", record(call, "cmd", call.command));
		return Replies.ok();
	}

	private static ObjectValue delete(Call call)
	{
		Area rbt = call.area("rbt");
		Map<String, Object> owned = owned(call);
		if (owned == null)
		{
			return Replies.error(4, String.valueOf(rbt.get("notOwnedMessage")));
		}
		rbt.remove("owned", owned);
		return Replies.ok();
	}
}
