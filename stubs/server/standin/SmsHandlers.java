package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * Free SMS (data/sms.json): each user may send "quota" messages; sms.rm answers how many are
 * left ({rm}), sms.sd {pn, me} sends one to a phone number, kept in "sent" (user, pn, me, st),
 * and is refused with {ec, em} for a number that is not one or once the quota is used.
 */
final class SmsHandlers
{
	private SmsHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("sms.rm", call -> Replies.of("rm", remaining(call)));
		server.on("sms.sd", SmsHandlers::send);
	}

	private static Area sms(Call call)
	{
		return call.area("sms");
	}

	private static int remaining(Call call)
	{
		int quota = ((Number) sms(call).get("quota")).intValue();
		return Math.max(0, quota - Replies.filter(sms(call).rows("sent"), "user", call.user()).size());
	}

	private static ObjectValue send(Call call)
	{
		String number = call.text("pn", "");
		if (!number.matches("\\+?[0-9]{3,15}"))
		{
			return Replies.error(1, String.format(String.valueOf(sms(call).get("badNumber")), number));
		}
		if (remaining(call) <= 0)
		{
			return Replies.error(2, String.valueOf(sms(call).get("quotaUsed")));
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("user", call.user());
		row.put("pn", number);
		row.put("me", call.text("me", ""));
		row.put("st", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT).format(new Date()));
		sms(call).add("sent", row);
		return Replies.ok();
	}
}
