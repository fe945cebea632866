package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * Operator services and packages (data/services.json): the services (vas.sv), a service's packages
 * (vas.pk), the value-added list (vs.ls), a package's status for the user (vas.st, s2.st), register
 * (vas.rg, s2.rg: unpaid users are refused), unregister (vas.urg, s2.urg) and the unsubscribe poll
 * (vas.ir). Registrations and poll answers are kept per user in "registrations" and "polls".
 */
final class ServiceHandlers
{
	private static final long VALIDITY = 30L * 24 * 60 * 60 * 1000;

	private ServiceHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("vas.sv", call -> Replies.list(call,
				NewsHandlers.pick(services(call).rows("services"), "svi", "sn", "sf", "pki", "ico", "url", "des"), 1));
		server.on("vas.pk", call -> Replies.page(call,
				NewsHandlers.pick(Replies.filter(services(call).rows("packages"), "svi", call.text("svi", "")), "pki", "des"), 0));
		server.on("vs.ls", call -> Replies.page(call, services(call).rows("valueServices"), 0));
		server.on("vas.st", ServiceHandlers::status);
		server.on("s2.st", ServiceHandlers::status);
		server.on("vas.rg", ServiceHandlers::register);
		server.on("s2.rg", ServiceHandlers::register);
		server.on("vas.urg", ServiceHandlers::unregister);
		server.on("s2.urg", ServiceHandlers::unregister);
		server.on("vas.ir", call -> {
			Map<String, Object> answer = Values.row(call.body);
			answer.put("user", call.user());
			services(call).add("polls", answer);
			return Replies.ok();
		});
	}

	private static Area services(Call call)
	{
		return call.area("services");
	}

	/** The user's registration of the package sent (svi, pki), or null. */
	private static Map<String, Object> registration(Call call)
	{
		for (Map<String, Object> row : Replies.filter(services(call).rows("registrations"), "user", call.user()))
		{
			if (call.text("svi", "").equals(String.valueOf(row.get("svi"))) && call.text("pki", "").equals(String.valueOf(row.get("pki"))))
			{
				return row;
			}
		}
		return null;
	}

	/** {stt: 1, ex: until when} for a registered package, else {stt: 0}. */
	private static ObjectValue status(Call call)
	{
		Map<String, Object> row = registration(call);
		return row != null ? Replies.of("stt", 1, "ex", row.get("ex")) : Replies.of("stt", 0);
	}

	private static ObjectValue register(Call call)
	{
		if (Replies.find(services(call).rows("packages"), "pki", call.text("pki", null)) == null)
		{
			return Replies.error(1, "Unknown package");
		}
		if (!call.server.isPaid(call.user()))
		{
			return Replies.error(2, String.valueOf(services(call).get("unpaidMessage")));
		}
		if (registration(call) == null)
		{
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("user", call.user());
			row.put("svi", call.text("svi", ""));
			row.put("pki", call.text("pki", ""));
			row.put("ex", new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date(System.currentTimeMillis() + VALIDITY)));
			services(call).add("registrations", row);
		}
		return Replies.ok();
	}

	private static ObjectValue unregister(Call call)
	{
		Map<String, Object> row = registration(call);
		if (row == null)
		{
			return Replies.error(1, "The package is not registered");
		}
		services(call).remove("registrations", row);
		return Replies.ok();
	}
}
