package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * The film store's commands (data/film.json): fi.cat the categories; fi.ls (also "fi.ls.<cid>",
 * a category page of the pager) a category's films, paged from pi 0; fi.sr the films whose
 * title, actors or director (chosen by "ty": 2 title, 3 actors, 4 director, or a sum of them)
 * hold "key", paged from pi 0; fi.dt one film's details; fi.buy the film's stream URL when the
 * film is free, already bought by the user, or the user is paid (the purchase is then stored in
 * "orders"), else {ec: 2, em: unpaidMessage}.
 */
final class FilmHandlers
{
	private static final String[] ROW_KEYS = { "id:long", "tl", "ct", "qlt", "sub", "pr", "img", "sdc", "ol" };

	private FilmHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("fi.cat", call -> Replies.list(call, call.area("film").rows("categories"), 1));
		server.on("fi.ls", call -> Replies.page(call, rows(Replies.filter(films(call), "cid", call.number("cid", 0))), 0));
		server.on("fi.sr", call -> Replies.page(call, rows(Replies.search(films(call), call.text("key", ""), fields((int) call.number("ty", 0)))), 0));
		server.on("fi.dt", call -> detail(call, Replies.find(films(call), "id", call.number("id", 0))));
		server.on("fi.buy", FilmHandlers::buy);
	}

	private static List<Map<String, Object>> films(Call call)
	{
		return call.area("film").rows("films");
	}

	/** The list columns of the films (what ResponseMapper.parseProduct reads). */
	private static List<Map<String, Object>> rows(List<Map<String, Object>> films)
	{
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> film : films)
		{
			Map<String, Object> row = new LinkedHashMap<>();
			for (String key : ROW_KEYS)
			{
				row.put(key, film.get(key));
			}
			rows.add(row);
		}
		return rows;
	}

	/** The searched fields of a search type: the sum of 2 (title), 3 (actors) and 4 (director). */
	private static String[] fields(int type)
	{
		switch (type)
		{
		case 2:
			return new String[] { "tl" };
		case 3:
			return new String[] { "ar" };
		case 4:
			return new String[] { "dr" };
		case 5:
			return new String[] { "tl", "ar" };
		case 6:
			return new String[] { "tl", "dr" };
		case 7:
			return new String[] { "ar", "dr" };
		default:
			return new String[] { "tl", "ar", "dr" };
		}
	}

	private static ObjectValue detail(Call call, Map<String, Object> film)
	{
		if (film == null)
		{
			return Replies.error(1, "Not found");
		}
		return Replies.of("pr", Integer.valueOf(price(film)), "dr", film.get("dr"), "ar", film.get("ar"), "yr", film.get("yr"),
				"ty", film.get("ty"), "ldc", film.get("ldc"), "src", text(call, film.get("src")));
	}

	private static ObjectValue buy(Call call)
	{
		Area area = call.area("film");
		long id = call.number("id", 0);
		Map<String, Object> film = Replies.find(area.rows("films"), "id", id);
		if (film == null)
		{
			return Replies.error(1, "Not found");
		}
		boolean owned = false;
		for (Map<String, Object> order : Replies.filter(area.rows("orders"), "user", call.user()))
		{
			owned |= String.valueOf(id).equals(String.valueOf(order.get("id")));
		}
		if (price(film) > 0 && !owned)
		{
			if (!call.server.isPaid(call.user()))
			{
				return unpaid(area, "unpaidMessage");
			}
			Map<String, Object> order = new LinkedHashMap<>();
			order.put("user", call.user());
			order.put("id", Long.valueOf(id));
			area.add("orders", order);
		}
		return Replies.of("rs", text(call, film.get("stream")));
	}

	/** The refusal of a purchase or subscription by an unpaid user: ec 2 and the area's message under key. */
	static ObjectValue unpaid(Area area, String key)
	{
		return Replies.error(2, String.valueOf(area.get(key)));
	}

	static int price(Map<String, Object> row)
	{
		try
		{
			return Integer.parseInt(String.valueOf(row.get("pr")).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** A data value with "{base}" made the server's own address. */
	static String text(Call call, Object value)
	{
		return value == null ? null : String.valueOf(value).replace("{base}", call.server.baseUrl());
	}
}
