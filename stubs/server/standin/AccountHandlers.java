package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * The subscriber's account and profile (data/account.json), per user: acc.inf the account
 * ("accounts": at, ma, da, pr, pr1, pr2, ex, msisdn), acc.ch the call history ("calls", pages
 * from 0: pn, du, ty, tm), acc.gprs the data sessions between the requested days fd and td
 * (ddMMyyyy; "usage", pages from 0: at, tm, dl, ul, with the totals td and tu in MB), acc.tu
 * {cod} a top-up card ("cards": a valid unused card adds its value to the main account; unpaid
 * users are refused), sub.inf the profile ({rs: av, na, bi, sx, pli}) and sub.up the profile
 * saved (seen by the next sub.inf). Dates of calls and sessions are kept as days before today
 * ("daysAgo") with a time of day, so the data always reads as recent.
 */
final class AccountHandlers
{
	private AccountHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("acc.inf", call -> Replies.detail(call, strip(mine(call, "accounts"))));
		server.on("acc.ch", call -> Replies.page(call, calls(call), 0));
		server.on("acc.gprs", AccountHandlers::usage);
		server.on("acc.tu", AccountHandlers::topUp);
		server.on("sub.inf", call -> Replies.single(call, profile(call)));
		server.on("sub.up", AccountHandlers::saveProfile);
	}

	private static Area account(Call call)
	{
		return call.area("account");
	}

	/** The user's row of the list, or null. */
	private static Map<String, Object> mine(Call call, String key)
	{
		return Replies.find(account(call).rows(key), "user", call.user());
	}

	/** A copy of the row without its "user" key. */
	private static Map<String, Object> strip(Map<String, Object> row)
	{
		if (row == null)
		{
			return null;
		}
		Map<String, Object> copy = new LinkedHashMap<>(row);
		copy.remove("user");
		return copy;
	}

	private static Date daysAgo(Object days)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -((Number) days).intValue());
		return calendar.getTime();
	}

	private static String day(Date date)
	{
		return new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(date);
	}

	private static List<Map<String, Object>> calls(Call call)
	{
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : Replies.filter(account(call).rows("calls"), "user", call.user()))
		{
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("pn", row.get("pn"));
			out.put("du", row.get("du"));
			out.put("ty", row.get("ty"));
			out.put("tm", day(daysAgo(row.get("daysAgo"))) + " " + row.get("at"));
			rows.add(out);
		}
		return rows;
	}

	/** The day of a request's ddMMyyyy date, or null when absent or not a date. */
	private static String requestDay(Call call, String key)
	{
		try
		{
			return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new SimpleDateFormat("ddMMyyyy", Locale.ROOT).parse(call.text(key, "")));
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	private static ObjectValue usage(Call call)
	{
		String from = requestDay(call, "fd");
		String to = requestDay(call, "td");
		List<Map<String, Object>> rows = new ArrayList<>();
		double down = 0;
		double up = 0;
		for (Map<String, Object> row : Replies.filter(account(call).rows("usage"), "user", call.user()))
		{
			Date date = daysAgo(row.get("daysAgo"));
			String sortable = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(date);
			if ((from != null && sortable.compareTo(from) < 0) || (to != null && sortable.compareTo(to) > 0))
			{
				continue;
			}
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("at", row.get("at"));
			out.put("tm", day(date) + " " + row.get("time"));
			out.put("dl", row.get("dl"));
			out.put("ul", row.get("ul"));
			rows.add(out);
			down += Double.parseDouble(String.valueOf(row.get("dl")));
			up += Double.parseDouble(String.valueOf(row.get("ul")));
		}
		ObjectValue page = Replies.page(call, rows, 0);
		Map<String, Object> reply = Values.row(page);
		reply.put("td", String.format(Locale.ROOT, "%.1f", down));
		reply.put("tu", String.format(Locale.ROOT, "%.1f", up));
		return Values.object(reply, null);
	}

	private static ObjectValue topUp(Call call)
	{
		if (!call.server.isPaid(call.user()))
		{
			return Replies.error(2, String.valueOf(account(call).get("unpaidMessage")));
		}
		String code = call.text("cod", "").trim();
		Map<String, Object> card = Replies.find(account(call).rows("cards"), "cod", code);
		Map<String, Object> mine = mine(call, "accounts");
		if (card == null || Boolean.TRUE.equals(card.get("used")) || mine == null)
		{
			return Replies.error(1, String.format(String.valueOf(account(call).get("badCard")), code));
		}
		synchronized (account(call))
		{
			card.put("used", Boolean.TRUE);
			mine.put("ma", String.valueOf(Long.parseLong(String.valueOf(mine.get("ma"))) + ((Number) card.get("value")).longValue()));
		}
		return Replies.ok();
	}

	/** The user's saved profile, or a blank one with the login name. */
	private static Map<String, Object> profile(Call call)
	{
		Map<String, Object> row = strip(mine(call, "profiles"));
		if (row == null)
		{
			row = new LinkedHashMap<>();
			row.put("av", -1);
			row.put("na", call.user());
			row.put("bi", "");
			row.put("sx", 0);
			row.put("pli", 0);
		}
		return row;
	}

	private static ObjectValue saveProfile(Call call)
	{
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("user", call.user());
		row.put("av", (int) call.number("av", -1));
		row.put("na", call.text("na", ""));
		row.put("bi", call.text("bi", ""));
		row.put("sx", (int) call.number("sx", 0));
		row.put("pli", (int) call.number("pli", 0));
		synchronized (account(call))
		{
			Map<String, Object> old = mine(call, "profiles");
			if (old != null)
			{
				account(call).remove("profiles", old);
			}
			account(call).add("profiles", row);
		}
		return Replies.of("ec", 0);
	}
}
