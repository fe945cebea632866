package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.ObjectValue;

/**
 * Cloud games (data/cloudgame.json): "categories" {cid, tl}, "games" {id, cid, tl, vc, dc, pb,
 * sc1..3, img, gti, tmo (the trailer), if, tpl, lcid (the licence), sdt, pc (price, as text), dt
 * (the description)}, the "purchases" {user, id}, the portal's "sessions" {householdId,
 * deviceId, startGameName, operatorManagedPurchaseId, securityToken} and the set-top boxes'
 * "pairings" {pairingCode, accessToken, securityToken}.
 *
 * Socket side: ga.cat3 lists the categories; ga.l3s and ga.l3s.CID {cid, ps, pi from 1} page
 * over a category's games; ga.d3t and ga.d3t.CID {id} are a game's details {dt, pc}; ga.b3y {id}
 * buys a game: unpaid users get "unpaidMessage" (ec 2), paid ones have the purchase stored.
 *
 * HTTP side, the portal (XML answers, "returncode" 0 on success): the launch URL (the native
 * prefix /launchportal/launch.php, method=launchPortal) starts a session of startGameName for
 * the household "vb_USERID" when the game's licence is operatorManagedPurchaseId and the game is
 * free or the user paid, and answers the game server (this server's host and port) and the
 * session's securityToken, else returncode -75; backendAPI.php?method=getActiveSessions answers the
 * household's latest session (-1: none); checkPairingCode.php?pairingCode answers the pairing's
 * accessToken (-1: unknown code); VirtualGamepadConnect.php?accessToken answers the paired box's
 * session (-1: unknown token). The game service's help and terms pages ("pages" {path, title,
 * body}; a path ending in "/" answers every path below it) are HTML pages.
 */
final class CloudGameHandlers
{
	private static final String[] ROW_KEYS = {"id", "tl", "vc", "dc", "pb", "sc1", "sc2", "sc3", "img", "gti", "tmo", "if", "tpl", "lcid", "sdt", "pc"};
	/** The portal's code for a launch it refuses (no such game or licence, not bought). */
	private static final int PORTAL_REFUSED = -75;
	private static final int NOT_FOUND = -1;

	private CloudGameHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("ga.cat3", call -> Replies.list(call, call.area("cloudgame").rows("categories"), 1));
		server.on("ga.l3s", call -> Replies.page(call, GameHandlers.project(Replies.filter(call.area("cloudgame").rows("games"), "cid", call.number("cid", 0)), ROW_KEYS), 1));
		server.on("ga.d3t", CloudGameHandlers::detail);
		server.on("ga.b3y", CloudGameHandlers::buy);
		server.onHttp("/launchportal/launch.php", CloudGameHandlers::launch);
		server.onHttp("/portaluserdb/backendAPI.php", CloudGameHandlers::activeSessions);
		server.onHttp("/launchportal/virtualGamepad/checkPairingCode.php", CloudGameHandlers::checkPairingCode);
		server.onHttp("/launchportal/virtualGamepad/VirtualGamepadConnect.php", CloudGameHandlers::connectGamepad);
		for (Map<String, Object> page : server.data().area("cloudgame").rows("pages"))
		{
			server.onHttp(String.valueOf(page.get("path")), CloudGameHandlers::page);
		}
	}

	private static ObjectValue detail(Call call)
	{
		Map<String, Object> game = Replies.find(call.area("cloudgame").rows("games"), "id", call.number("id", 0));
		if (game == null)
		{
			return Replies.error(1, "Not found");
		}
		return Replies.of("dt", game.get("dt"), "pc", GameHandlers.points(game.get("pc")));
	}

	private static ObjectValue buy(Call call)
	{
		Area cloud = call.area("cloudgame");
		Map<String, Object> game = Replies.find(cloud.rows("games"), "id", call.number("id", 0));
		if (game == null)
		{
			return Replies.error(1, "Not found");
		}
		if (!call.server.isPaid(call.user()))
		{
			return Replies.error(2, String.valueOf(cloud.get("unpaidMessage")));
		}
		Map<String, Object> purchase = new LinkedHashMap<>();
		purchase.put("user", call.user());
		purchase.put("id", game.get("id"));
		cloud.add("purchases", purchase);
		return Replies.ok();
	}

	private static String launch(StandInServer server, String path, Map<String, String> params)
	{
		if (!"launchPortal".equals(params.get("method")))
		{
			return null;
		}
		Area cloud = server.data().area("cloudgame");
		String household = String.valueOf(params.get("householdId"));
		Map<String, Object> user = household.startsWith("vb_")
				? Replies.find(server.data().area("core").rows("users"), "id", household.substring(3)) : null;
		Map<String, Object> game = Replies.find(cloud.rows("games"), "tl", params.get("startGameName"));
		if (user == null)
		{
			return answer(PORTAL_REFUSED, "Unknown household " + household, null, server);
		}
		if (game == null || !String.valueOf(game.get("lcid")).equals(params.get("operatorManagedPurchaseId")))
		{
			return answer(PORTAL_REFUSED, "Unknown game or licence", null, server);
		}
		if (GameHandlers.points(game.get("pc")) > 0 && !server.isPaid(String.valueOf(user.get("name"))))
		{
			return answer(PORTAL_REFUSED, "The game is not bought", null, server);
		}
		Map<String, Object> session = new LinkedHashMap<>();
		session.put("householdId", household);
		session.put("deviceId", params.get("deviceId"));
		session.put("startGameName", game.get("tl"));
		session.put("operatorManagedPurchaseId", game.get("lcid"));
		session.put("securityToken", UUID.randomUUID().toString());
		cloud.add("sessions", session);
		return answer(0, "OK", String.valueOf(session.get("securityToken")), server);
	}

	private static String activeSessions(StandInServer server, String path, Map<String, String> params)
	{
		if (!"getActiveSessions".equals(params.get("method")))
		{
			return null;
		}
		List<Map<String, Object>> sessions = Replies.filter(server.data().area("cloudgame").rows("sessions"), "householdId", params.get("householdId"));
		if (sessions.isEmpty())
		{
			return answer(NOT_FOUND, "No active session", null, server);
		}
		return answer(0, "OK", String.valueOf(sessions.get(sessions.size() - 1).get("securityToken")), server);
	}

	private static String checkPairingCode(StandInServer server, String path, Map<String, String> params)
	{
		Map<String, Object> pairing = Replies.find(server.data().area("cloudgame").rows("pairings"), "pairingCode", params.get("pairingCode"));
		if (pairing == null)
		{
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><returncode>" + NOT_FOUND + "</returncode><returnstirng>Unknown pairing code</returnstirng></result>";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><returncode>0</returncode><accessToken>" + pairing.get("accessToken") + "</accessToken></result>";
	}

	private static String connectGamepad(StandInServer server, String path, Map<String, String> params)
	{
		Map<String, Object> pairing = Replies.find(server.data().area("cloudgame").rows("pairings"), "accessToken", params.get("accessToken"));
		if (pairing == null)
		{
			return answer(NOT_FOUND, "Unknown access token", null, server);
		}
		return answer(0, "OK", String.valueOf(pairing.get("securityToken")), server);
	}

	/** A help or terms page of the game service: the page whose path is the request's (or starts it). */
	private static String page(StandInServer server, String path, Map<String, String> params)
	{
		Map<String, Object> found = null;
		for (Map<String, Object> page : server.data().area("cloudgame").rows("pages"))
		{
			String key = String.valueOf(page.get("path"));
			if (path.equals(key) || key.endsWith("/") && path.startsWith(key))
			{
				found = page;
			}
		}
		return found == null ? null : "<html><head><title>" + found.get("title") + "</title></head><body>" + found.get("body") + "</body></html>";
	}

	/** The portal's XML: the code and text, and for a session the game server and its token. */
	private static String answer(int code, String text, String token, StandInServer server)
	{
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
		xml.append("<returncode>").append(code).append("</returncode><returnstring>").append(text).append("</returnstring>");
		if (token != null)
		{
			String address = server.address();
			xml.append("<ip>").append(address.substring(0, address.lastIndexOf(':'))).append("</ip>");
			xml.append("<port>").append(server.port()).append("</port>");
			xml.append("<securityToken>").append(token).append("</securityToken>");
		}
		return xml.append("</result>").toString();
	}
}
