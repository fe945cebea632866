package standin;

import java.util.List;
import java.util.Map;

/**
 * Lookup (data/lookup.json): the rate tables by kind (lu.ls {ty}: 1 call rates, 2 loyalty points),
 * the cities' weather now (wt.ct) and a city's coming days (wt.dt<id> {id, ty}).
 */
final class LookupHandlers
{
	private LookupHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("lu.ls", call -> Replies.list(call,
				NewsHandlers.pick(Replies.filter(lookup(call).rows("rates"), "ty", call.text("ty", "")), "tl", "buy", "sell"), 1));
		server.on("wt.ct", call -> Replies.list(call, lookup(call).rows("cities"), 1));
		server.on("wt.dt", call -> {
			List<Map<String, Object>> days = Replies.filter(lookup(call).rows("forecasts"), "city", call.text("id", call.suffix("wt.dt")));
			return days.isEmpty() ? Replies.error(1, "No forecast for this city")
					: Replies.list(call, NewsHandlers.pick(days, "id", "tl", "tm", "img", "hum", "pre", "temp", "bd"), 1);
		});
	}

	private static Area lookup(Call call)
	{
		return call.area("lookup");
	}
}
