package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * News, articles, relax and funny stories, advice (data/news.json): the category lists, the rows
 * of a category paged, and the text of one article, story or answer by its id.
 */
final class NewsHandlers
{
	private NewsHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("ns.cat", call -> Replies.list(call, pick(news(call).rows("categories"), "cid", "tl"), 1));
		// ns.ls, and ns.ls.<key> of the category pager: the articles of "cid", pages from 0; the
		// operator's category "vinanewscate" holds its bulletins
		server.on("ns.ls", call -> Replies.page(call, "vinanewscate".equals(call.text("cid", "")) ? bulletins(call)
				: pick(Replies.filter(news(call).rows("articles"), "cid", call.text("cid", "")), "id", "tl", "img", "pd"), 0));
		server.on("vn.ls", call -> Replies.page(call, pick(news(call).rows("vnnews"), "id", "tl", "img", "tm"), 0));
		// dt.ns.<id><suffix> {id: "<id>" or "<id>.129"}, dt.rel.<id><suffix> {id}, vn.dt.<id><suffix> {id: long}
		// dt.ns: an article, or else a bulletin of the operator's category
		server.on("dt.ns", call -> {
			Map<String, Object> article = Replies.find(news(call).rows("articles"), "id", idBeforeDot(call));
			return body(article != null ? article : Replies.find(news(call).rows("vnnews"), "id", idBeforeDot(call)));
		});
		server.on("dt.rel", call -> body(Replies.find(news(call).rows("stories"), "id", idBeforeDot(call))));
		server.on("vn.dt", call -> body(Replies.find(news(call).rows("vnnews"), "id", call.text("id", null))));
		// dt.ho {id, sid}: an answer of the advice category sid
		server.on("dt.ho", call -> body(Replies.find(Replies.filter(news(call).rows("questions"), "cid", call.text("sid", "")),
				"id", call.text("id", null))));
		server.on("dt.xr", NewsHandlers::page);
		server.on("dt.go", NewsHandlers::page);
		// rel.cat {cid}: the categories under cid ("0": all), with the packages offered there as "pop"
		server.on("rel.cat", call -> {
			String parent = call.text("cid", "0");
			List<Map<String, Object>> rows = news(call).rows("relCategories");
			if (!"0".equals(parent))
			{
				rows = Replies.filter(rows, "parent", parent);
			}
			return withPopular(call, Replies.list(call, pick(rows, "cid", "tl"), 1),
					Replies.filter(news(call).rows("relPopular"), "parent", parent));
		});
		server.on("rel.ls", call -> Replies.page(call,
				pick(Replies.filter(news(call).rows("stories"), "cid", call.text("cid", "")), "id", "tl", "vc"), 1));
		server.on("ho.cat", call -> Replies.list(call,
				pick(Replies.filter(news(call).rows("adviceCategories"), "parent", call.text("cid", "1")), "cid", "tl", "des"), 1));
		server.on("ho.ls", call -> Replies.page(call,
				pick(Replies.filter(news(call).rows("questions"), "cid", call.text("cid", "")), "id", "tl", "vc"), 1));
	}

	private static Area news(Call call)
	{
		return call.area("news");
	}

	/** The bulletins as the rows of an article list: a number as id, and as "pd" their time. */
	private static List<Map<String, Object>> bulletins(Call call)
	{
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> bulletin : news(call).rows("vnnews"))
		{
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", ((Number) bulletin.get("id:long")).intValue());
			row.put("tl", bulletin.get("tl"));
			row.put("img", bulletin.get("img"));
			row.put("pd", bulletin.get("tm"));
			rows.add(row);
		}
		return rows;
	}

	/** The id sent, without what follows its first dot (the ".129" of the football news). */
	private static String idBeforeDot(Call call)
	{
		String id = call.text("id", null);
		return id == null || id.indexOf('.') < 0 ? id : id.substring(0, id.indexOf('.'));
	}

	/** {bd: the row's text}, or "Not found". */
	private static ObjectValue body(Map<String, Object> row)
	{
		return row != null ? Replies.of("bd", row.get("bd")) : Replies.error(1, "Not found");
	}

	private static ObjectValue page(Call call)
	{
		Object text = news(call).map("pages").get(call.command);
		return text != null ? Replies.of("bd", text) : Replies.error(1, "Not found");
	}

	/** A list reply with "pop" (the packages offered) added when there are any. */
	static ObjectValue withPopular(Call call, ObjectValue list, List<Map<String, Object>> packages)
	{
		if (packages.isEmpty())
		{
			return list;
		}
		return ObjectValue.builder(3).put("rs", list.getArray("rs")).put("tp", list.getInt("tp"))
				.put("pop", Values.array(pick(packages, "svi", "sn", "sf", "pki", "ico", "url", "des"), call.server.baseUrl())).build();
	}

	/** The rows with only the keys a reply sends (a "key:long" of the data file stays one). */
	static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String... keys)
	{
		List<Map<String, Object>> picked = new ArrayList<>();
		for (Map<String, Object> row : rows)
		{
			Map<String, Object> copy = new LinkedHashMap<>();
			for (String key : keys)
			{
				if (row.containsKey(key))
				{
					copy.put(key, row.get(key));
				}
				else if (row.containsKey(key + ":long"))
				{
					copy.put(key + ":long", row.get(key + ":long"));
				}
			}
			picked.add(copy);
		}
		return picked;
	}
}
