package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * The lottery (data/lottery.json): the stations and the days and time they draw, today's draws,
 * the results of past draws (newest first), the forecasts on sale and the bookings made.
 * Today's draws (lot.le), a draw's result or "not drawn yet" (lot.le1), a station's results
 * (lot.lis), every station's latest result by prize (lot.com), the forecasts (lot.sc) and their
 * purchase (lot.buy: unpaid users are refused), the week's schedule (lot.sh), the stations of a
 * region (lot.stc) or with the months of history asked (lot.stc.pai), the statistics of a
 * station's last draws (lot.tk) and the statistics home's draws (lotteryhome_thongke). A result
 * row pushed as lot.lrs is the live alert.
 */
final class LotteryHandlers
{
	private static final String[] RESULT_KEYS = {"st", "cpz", "apz", "tl", "p15", "p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8"};
	private static final String[] POPULAR_KEYS = {"svi", "sn", "sf", "pki", "ico", "url", "des"};

	private LotteryHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("lot.le", call -> popular(call, Replies.page(call, NewsHandlers.pick(lottery(call).rows("draws"), "id", "tl", "st"), 1)));
		server.on("lot.le1", LotteryHandlers::result);
		server.on("lot.lis", call -> Replies.page(call, NewsHandlers.pick(stationResults(call, call.text("id", "")), RESULT_KEYS), 1));
		server.on("lot.com", call -> popular(call, Replies.page(call, latestResults(call), 1)));
		server.on("lot.sc", call -> popular(call, Replies.page(call, NewsHandlers.pick(lottery(call).rows("forecasts"), "id", "tl", "st", "pr", "bd"), 1)));
		server.on("lot.buy", LotteryHandlers::buy);
		server.on("lot.sh", call -> Replies.list(call, schedule(call), 1));
		server.on("lot.stc", call -> Replies.list(call, stationRows(Replies.filter(lottery(call).rows("stations"), "region", call.text("reId", ""))), 1));
		server.on("lot.stc.pai", call -> {
			long months = call.number("reId", 0);
			List<Map<String, Object>> stations = new ArrayList<>();
			for (Map<String, Object> station : lottery(call).rows("stations"))
			{
				if (months > 0 && ((Number) station.get("months")).longValue() >= months)
				{
					stations.add(station);
				}
			}
			return Replies.list(call, stationRows(stations), 1);
		});
		server.on("lot.tk", LotteryHandlers::statistics);
		// the statistics home lists today's draws, as the lottery home does
		server.on("lotteryhome_thongke", call -> Replies.page(call, NewsHandlers.pick(lottery(call).rows("draws"), "id", "tl", "st"), 1));
	}

	private static Area lottery(Call call)
	{
		return call.area("lottery");
	}

	/** The list with the lottery packages offered as "pop". */
	private static ObjectValue popular(Call call, ObjectValue list)
	{
		return NewsHandlers.withPopular(call, list, lottery(call).rows("packages"));
	}

	/** lot.le1 {id}: {rs: the draw's result}; a draw of today without one: ec 0 (not drawn yet). */
	private static ObjectValue result(Call call)
	{
		String id = call.text("id", null);
		Map<String, Object> result = Replies.find(lottery(call).rows("results"), "id", id);
		if (result != null)
		{
			return Replies.single(call, NewsHandlers.pick(java.util.Collections.singletonList(result), RESULT_KEYS).get(0));
		}
		if (Replies.find(lottery(call).rows("draws"), "id", id) != null)
		{
			return Replies.error(0, String.valueOf(lottery(call).get("notDrawnMessage")));
		}
		return Replies.error(1, "Not found");
	}

	private static List<Map<String, Object>> stationResults(Call call, String station)
	{
		return Replies.filter(lottery(call).rows("results"), "station", station);
	}

	/** Per station its latest result: a row {tl, rs: one row per prize {id: the result's id, tl: prize name, bd: numbers}}. */
	private static List<Map<String, Object>> latestResults(Call call)
	{
		List<Object> names = (List<Object>) lottery(call).get("prizeNames");
		String[] prizeKeys = {"p15", "p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8"};
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> station : lottery(call).rows("stations"))
		{
			List<Map<String, Object>> results = stationResults(call, String.valueOf(station.get("id")));
			if (results.isEmpty())
			{
				continue;
			}
			Map<String, Object> latest = results.get(0);
			List<Map<String, Object>> prizes = new ArrayList<>();
			for (int i = 0; i < prizeKeys.length; i++)
			{
				Object numbers = latest.get(prizeKeys[i]);
				if (numbers != null && !String.valueOf(numbers).isEmpty())
				{
					Map<String, Object> prize = new LinkedHashMap<>();
					prize.put("id", latest.get("id"));
					prize.put("tl", names.get(i));
					prize.put("bd", numbers);
					prizes.add(prize);
				}
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("tl", latest.get("tl"));
			row.put("rs", prizes);
			rows.add(row);
		}
		return rows;
	}

	/** lot.buy {id}: a forecast on sale, paid by a paid user only; the booking is kept. */
	private static ObjectValue buy(Call call)
	{
		Map<String, Object> forecast = Replies.find(lottery(call).rows("forecasts"), "id", call.text("id", null));
		if (forecast == null)
		{
			return Replies.error(1, "Not found");
		}
		if (!"0".equals(String.valueOf(forecast.get("pr"))) && !call.server.isPaid(call.user()))
		{
			return Replies.error(2, String.valueOf(lottery(call).get("unpaidMessage")));
		}
		Map<String, Object> booking = new LinkedHashMap<>();
		booking.put("user", call.user());
		booking.put("id", forecast.get("id"));
		booking.put("pr", forecast.get("pr"));
		lottery(call).add("bookings", booking);
		return Replies.ok();
	}

	/** lot.sh: each station once per weekday it draws {gId: 1 Monday .. 7 Sunday, tl, id, st}. */
	private static List<Map<String, Object>> schedule(Call call)
	{
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int day = 1; day <= 7; day++)
		{
			for (Map<String, Object> station : lottery(call).rows("stations"))
			{
				if (((List<Object>) station.get("days")).contains(day))
				{
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("gId", day);
					row.put("tl", station.get("tl"));
					row.put("id", String.valueOf(station.get("id")));
					row.put("st", station.get("st"));
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** Stations as the statistics forms read them: id as text, and as "cid" a number. */
	private static List<Map<String, Object>> stationRows(List<Map<String, Object>> stations)
	{
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> station : stations)
		{
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", String.valueOf(station.get("id")));
			row.put("cid", station.get("id"));
			row.put("tl", station.get("tl"));
			rows.add(row);
		}
		return rows;
	}

	/**
	 * lot.tk {id: station, nd: how many of its last draws, ty, lp}: over those draws, ty 0 counts
	 * each prize's numbers (lpd: the prize, 0 the special one), ty 2 the two-digit endings (lpd:
	 * the ending); ty 3 and 5 the three- or five-digit endings (lp), or with a number lp given only
	 * the endings equal to it (is 1), or the numbers that hold it anywhere (is 0). Each row: qu how
	 * often, lrn the draws it came in.
	 */
	private static ObjectValue statistics(Call call)
	{
		if (Replies.find(lottery(call).rows("stations"), "id", call.text("id", null)) == null)
		{
			return Replies.error(1, "Unknown station");
		}
		long count = call.number("nd", 0);
		if (count <= 0)
		{
			return Replies.error(1, "Choose how many draws to count");
		}
		long type = call.number("ty", 0);
		String number = call.text("lp", "").trim();
		boolean anywhere = call.number("is", 0) == 0;
		if (type >= 3 && !number.isEmpty() && !number.matches("\\d{2,5}"))
		{
			return Replies.error(1, "Enter a number of 2 to 5 digits");
		}
		List<Map<String, Object>> draws = stationResults(call, call.text("id", ""));
		draws = draws.subList(0, (int) Math.min(count, draws.size()));
		String[] prizeKeys = {"p15", "p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8"};
		int digits = type == 2 ? 2 : type == 5 ? 5 : 3;
		if (!number.isEmpty() && type >= 3)
		{
			digits = number.length();
		}
		Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
		for (Map<String, Object> draw : draws)
		{
			for (int prize = 0; prize < prizeKeys.length; prize++)
			{
				for (String value : String.valueOf(draw.get(prizeKeys[prize])).split("-"))
				{
					if (!value.matches("\\d+") || (type != 0 && value.length() < digits))
					{
						continue;
					}
					String ending = type == 0 ? value : value.substring(value.length() - digits);
					if (type >= 3 && !number.isEmpty())
					{
						if (anywhere ? !value.contains(number) : !number.equals(ending))
						{
							continue;
						}
						ending = number;
					}
					String key = type == 0 ? String.valueOf(prize) : ending;
					Map<String, Object> row = rows.get(key);
					if (row == null)
					{
						row = new LinkedHashMap<>();
						if (type < 3)
						{
							row.put("lpd", Integer.valueOf(key));
						}
						else
						{
							row.put("lp", key);
						}
						row.put("qu", 0);
						row.put("lrn", "");
						rows.put(key, row);
					}
					row.put("qu", (Integer) row.get("qu") + 1);
					String seen = (String) row.get("lrn");
					String entry = type == 0 ? value : String.valueOf(draw.get("tl"));
					row.put("lrn", seen.isEmpty() ? entry : seen + ", " + entry);
				}
			}
		}
		return Replies.list(call, new ArrayList<>(rows.values()), 1);
	}
}
