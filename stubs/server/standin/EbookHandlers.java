package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * The ebook store's commands (data/ebook.json): eb.cat the categories; eb.ls (also
 * "eb.ls.<cid>", a category page of the pager) a category's books, paged from pi 0; eb.sr the
 * books whose title or author holds "key", paged from pi 0; eb.dt a book's price and blurb;
 * sub.eb subscribes a paid user (stored in "subscribers"), else {ec: 2, em: subscribeMessage}; eb.buy the
 * book's PDF URL when the book is free, already bought, the user subscribed, or the user is
 * paid (the purchase is then stored in "orders"), else {ec: 2, em: unpaidMessage}.
 */
final class EbookHandlers
{
	private static final String[] ROW_KEYS = { "id:long", "tl", "atn", "img", "pr", "sdc" };

	private EbookHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("eb.cat", call -> Replies.list(call, call.area("ebook").rows("categories"), 1));
		server.on("eb.ls", call -> Replies.page(call, rows(Replies.filter(books(call), "cid", call.number("cid", 0))), 0));
		server.on("eb.sr", call -> Replies.page(call, rows(Replies.search(books(call), call.text("key", ""), "tl", "atn")), 0));
		server.on("eb.dt", EbookHandlers::detail);
		server.on("sub.eb", EbookHandlers::subscribe);
		server.on("eb.buy", EbookHandlers::buy);
	}

	private static List<Map<String, Object>> books(Call call)
	{
		return call.area("ebook").rows("books");
	}

	/** The list columns of the books (what ResponseMapper.parseContact reads). */
	private static List<Map<String, Object>> rows(List<Map<String, Object>> books)
	{
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> book : books)
		{
			Map<String, Object> row = new LinkedHashMap<>();
			for (String key : ROW_KEYS)
			{
				row.put(key, book.get(key));
			}
			rows.add(row);
		}
		return rows;
	}

	private static ObjectValue detail(Call call)
	{
		Map<String, Object> book = Replies.find(books(call), "id", call.number("id", 0));
		if (book == null)
		{
			return Replies.error(1, "Not found");
		}
		return Replies.of("pr", Integer.valueOf(FilmHandlers.price(book)), "ldc", book.get("ldc"));
	}

	private static ObjectValue subscribe(Call call)
	{
		Area area = call.area("ebook");
		if (!call.server.isPaid(call.user()))
		{
			return FilmHandlers.unpaid(area, "subscribeMessage");
		}
		if (Replies.find(area.rows("subscribers"), "user", call.user()) == null)
		{
			Map<String, Object> subscriber = new LinkedHashMap<>();
			subscriber.put("user", call.user());
			area.add("subscribers", subscriber);
		}
		return Replies.ok();
	}

	private static ObjectValue buy(Call call)
	{
		Area area = call.area("ebook");
		long id = call.number("id", 0);
		Map<String, Object> book = Replies.find(area.rows("books"), "id", id);
		if (book == null)
		{
			return Replies.error(1, "Not found");
		}
		boolean owned = Replies.find(area.rows("subscribers"), "user", call.user()) != null;
		for (Map<String, Object> order : Replies.filter(area.rows("orders"), "user", call.user()))
		{
			owned |= String.valueOf(id).equals(String.valueOf(order.get("id")));
		}
		if (FilmHandlers.price(book) > 0 && !owned)
		{
			if (!call.server.isPaid(call.user()))
			{
				return FilmHandlers.unpaid(area, "unpaidMessage");
			}
			Map<String, Object> order = new LinkedHashMap<>();
			order.put("user", call.user());
			order.put("id", Long.valueOf(id));
			area.add("orders", order);
		}
		return Replies.of("rs", FilmHandlers.text(call, book.get("file")));
	}
}
