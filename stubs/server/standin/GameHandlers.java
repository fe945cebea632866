package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * The game store (data/games.json): "categories" {cid, tl}, "games" {id, cid, tl, pc (points, as
 * text), img, vc, dl, des, dt (the page's HTML), apk (the download)}, the "purchases" {user, id}
 * and "subscriptions" {user} made so far.
 * ga.cat lists the categories; ga.ls2 {cid, ps, pi from 1} pages over a category's games;
 * ga.find {key, ps, pi from 1} over the games whose title or description holds the key; ga.dt...
 * {id} is a game's page {pc: points, cid, dt, img}; ga.buy {id, cid} buys the game: a game with
 * points is refused to unpaid users with "unpaidMessage" (ec 2); a free game, or any game for paid
 * users (StandInServer.setPaid), has the purchase stored and gets the download {rs: url}; sub.ga
 * subscribes to the game service, paid users only.
 */
final class GameHandlers
{
	private static final String[] ROW_KEYS = {"id", "tl", "pc", "img", "vc", "dl", "des"};

	private GameHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("ga.cat", call -> Replies.list(call, call.area("games").rows("categories"), 1));
		server.on("ga.ls2", call -> Replies.page(call, rows(Replies.filter(call.area("games").rows("games"), "cid", call.number("cid", 0))), 1));
		server.on("ga.find", call -> Replies.page(call, rows(Replies.search(call.area("games").rows("games"), call.text("key", ""), "tl", "des")), 1));
		server.on("ga.dt", GameHandlers::detail);
		server.on("ga.buy", GameHandlers::buy);
		server.on("sub.ga", GameHandlers::subscribe);
	}

	/** The rows as the lists send them: the keys of a list row only. */
	static List<Map<String, Object>> project(List<Map<String, Object>> rows, String... keys)
	{
		List<Map<String, Object>> projected = new ArrayList<>();
		for (Map<String, Object> row : rows)
		{
			Map<String, Object> out = new LinkedHashMap<>();
			for (String key : keys)
			{
				if (row.containsKey(key))
				{
					out.put(key, row.get(key));
				}
			}
			projected.add(out);
		}
		return projected;
	}

	private static List<Map<String, Object>> rows(List<Map<String, Object>> games)
	{
		return project(games, ROW_KEYS);
	}

	/** A text number of the data ("pc": "5") as an int; 0 when it is none. */
	static int points(Object value)
	{
		try
		{
			return Integer.parseInt(String.valueOf(value).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static ObjectValue detail(Call call)
	{
		Map<String, Object> game = Replies.find(call.area("games").rows("games"), "id", call.number("id", 0));
		if (game == null)
		{
			return Replies.error(1, "Not found");
		}
		Map<String, Object> page = new LinkedHashMap<>();
		page.put("pc", points(game.get("pc")));
		page.put("cid", game.get("cid"));
		page.put("dt", game.get("dt"));
		page.put("img", game.get("img"));
		return Replies.detail(call, page);
	}

	private static ObjectValue buy(Call call)
	{
		Area games = call.area("games");
		Map<String, Object> game = Replies.find(games.rows("games"), "id", call.number("id", 0));
		if (game == null)
		{
			return Replies.error(1, "Not found");
		}
		if (points(game.get("pc")) > 0 && !call.server.isPaid(call.user()))
		{
			return Replies.error(2, String.valueOf(games.get("unpaidMessage")));
		}
		Map<String, Object> purchase = new LinkedHashMap<>();
		purchase.put("user", call.user());
		purchase.put("id", game.get("id"));
		games.add("purchases", purchase);
		return Values.object(java.util.Collections.singletonMap("rs", game.get("apk")), call.server.baseUrl());
	}

	private static ObjectValue subscribe(Call call)
	{
		Area games = call.area("games");
		if (!call.server.isPaid(call.user()))
		{
			return Replies.error(2, String.valueOf(games.get("unpaidMessage")));
		}
		Map<String, Object> subscription = new LinkedHashMap<>();
		subscription.put("user", call.user());
		games.add("subscriptions", subscription);
		return Replies.ok();
	}
}
