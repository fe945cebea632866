package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * Football (data/football.json): the leagues, the matches (stt 0 finished, 1 playing, 2 coming;
 * with their detail, goals, facts and the expert's opinion) and the paid tips. The matches of a
 * state (fb.ls) or a league, 0 all (fb.sh), paged from 0; a league's table computed from its
 * finished matches (fb.fix); a match's goals (fb.ms), facts (fb.mi), detail (fb.od), its teams'
 * fixtures (fb.ts) and opinion (dt.ykcg); the leagues (fb.lg), the tips (fb.87) and a tip's text
 * (dt.87: a priced tip for paid users only; what they bought is kept under "purchases"). The
 * football news of the home screen are the news area's (ns.ls cid "129").
 */
final class FootballHandlers
{
	private static final String[] MATCH_KEYS = {"id", "hn", "hs", "hl", "aw", "as", "al", "st", "tn"};

	private FootballHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("fb.lg", call -> Replies.list(call, NewsHandlers.pick(football(call).rows("leagues"), "lid", "ln", "ir"), 1));
		server.on("fb.87", call -> Replies.list(call, NewsHandlers.pick(football(call).rows("tips"), "id", "tl", "pr"), 1));
		server.on("dt.87", FootballHandlers::tip);
		server.on("fb.ls", call -> Replies.page(call,
				NewsHandlers.pick(Replies.filter(football(call).rows("matches"), "stt", call.text("stt", "0")), MATCH_KEYS), 0));
		server.on("fb.sh", call -> {
			List<Map<String, Object>> matches = football(call).rows("matches");
			if (call.number("lid", 0) != 0)
			{
				matches = Replies.filter(matches, "lid", call.text("lid", ""));
			}
			return Replies.page(call, NewsHandlers.pick(matches, MATCH_KEYS), 0);
		});
		server.on("fb.fix", FootballHandlers::table);
		server.on("fb.ms", call -> matchList(call, "goals"));
		server.on("fb.mi", call -> matchList(call, "info"));
		server.on("fb.ts", FootballHandlers::fixtures);
		server.on("fb.od", call -> {
			Map<String, Object> match = match(call);
			if (match == null)
			{
				return Replies.error(1, "Not found");
			}
			String result = String.valueOf(match.get("hs")).isEmpty() ? "" : match.get("hs") + " - " + match.get("as");
			return Replies.of("hn", match.get("hn"), "rt", result, "aw", match.get("aw"), "ov", match.get("ov"), "tt", match.get("tt"),
					"ud", match.get("ud"));
		});
		server.on("dt.ykcg", call -> {
			Map<String, Object> match = match(call);
			return match != null ? Replies.of("bd", match.get("op")) : Replies.error(1, "Not found");
		});
	}

	private static Area football(Call call)
	{
		return call.area("football");
	}

	private static Map<String, Object> match(Call call)
	{
		return Replies.find(football(call).rows("matches"), "id", call.text("id", null));
	}

	/** dt.87 {id}: {bd: the tip}; a priced one only for a paid user, whose purchase is kept. */
	private static ObjectValue tip(Call call)
	{
		Map<String, Object> tip = Replies.find(football(call).rows("tips"), "id", call.text("id", null));
		if (tip == null)
		{
			return Replies.error(1, "Not found");
		}
		if (!"0".equals(String.valueOf(tip.get("pr"))))
		{
			if (!call.server.isPaid(call.user()))
			{
				return Replies.error(2, String.valueOf(football(call).get("unpaidMessage")));
			}
			Map<String, Object> purchase = new LinkedHashMap<>();
			purchase.put("user", call.user());
			purchase.put("id", tip.get("id"));
			purchase.put("pr", tip.get("pr"));
			football(call).add("purchases", purchase);
		}
		return Replies.of("bd", tip.get("bd"));
	}

	/** The match's rows under key (its goals or facts); none yet is an empty list. */
	private static ObjectValue matchList(Call call, String key)
	{
		Map<String, Object> match = match(call);
		if (match == null)
		{
			return Replies.error(1, "Not found");
		}
		Object rows = match.get(key);
		return Replies.list(call, rows != null ? (List<Map<String, Object>>) rows : new ArrayList<Map<String, Object>>(), 1);
	}

	/** fb.ts {id}: the matches of the match's two teams, finished first, then playing, then coming. */
	private static ObjectValue fixtures(Call call)
	{
		Map<String, Object> match = match(call);
		if (match == null)
		{
			return Replies.error(1, "Not found");
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int state = 0; state <= 2; state++)
		{
			for (Map<String, Object> other : Replies.filter(football(call).rows("matches"), "stt", state))
			{
				if (plays(other, match.get("hn")) || plays(other, match.get("aw")))
				{
					rows.add(other);
				}
			}
		}
		return Replies.list(call, NewsHandlers.pick(rows, "hn", "hs", "aw", "as", "ln", "stt", "st"), 1);
	}

	private static boolean plays(Map<String, Object> match, Object team)
	{
		return team.equals(match.get("hn")) || team.equals(match.get("aw"));
	}

	/** fb.fix {lid}: the league's table from its finished matches: rank, team, won, drawn, lost, goal difference, points. */
	private static ObjectValue table(Call call)
	{
		if (Replies.find(football(call).rows("leagues"), "lid", call.text("lid", null)) == null)
		{
			return Replies.error(1, "Not found");
		}
		Map<String, int[]> teams = new LinkedHashMap<>();
		for (Map<String, Object> match : Replies.filter(football(call).rows("matches"), "lid", call.text("lid", "")))
		{
			int[] home = teams.computeIfAbsent(String.valueOf(match.get("hn")), k -> new int[4]);
			int[] away = teams.computeIfAbsent(String.valueOf(match.get("aw")), k -> new int[4]);
			if (!"0".equals(String.valueOf(match.get("stt"))))
			{
				continue;
			}
			int homeGoals = Integer.parseInt(String.valueOf(match.get("hs")));
			int awayGoals = Integer.parseInt(String.valueOf(match.get("as")));
			count(home, homeGoals, awayGoals);
			count(away, awayGoals, homeGoals);
		}
		List<Map.Entry<String, int[]>> ranked = new ArrayList<>(teams.entrySet());
		ranked.sort(Comparator.<Map.Entry<String, int[]>>comparingInt(e -> -points(e.getValue()))
				.thenComparingInt(e -> -e.getValue()[3]).thenComparing(Map.Entry::getKey));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map.Entry<String, int[]> team : ranked)
		{
			int[] t = team.getValue();
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("ps", rows.size() + 1);
			row.put("na", team.getKey());
			row.put("w", t[0]);
			row.put("d", t[1]);
			row.put("l", t[2]);
			row.put("gd", (t[3] > 0 ? "+" : "") + t[3]);
			row.put("pt", points(t));
			rows.add(row);
		}
		return Replies.list(call, rows, 1);
	}

	/** A team's won, drawn, lost and goal difference after one match. */
	private static void count(int[] team, int scored, int conceded)
	{
		team[scored > conceded ? 0 : scored == conceded ? 1 : 2]++;
		team[3] += scored - conceded;
	}

	private static int points(int[] team)
	{
		return 3 * team[0] + team[1];
	}
}
