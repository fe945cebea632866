package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * Music (au.*), data/audio.json: categories and singers per song type ("ty" 1 normal, 2 MP3),
 * songs (cid: category, sid: singer, pc: price). Lists page from pi 1. A song's price (au.dt) is 0
 * once the user bought it or registered a music package; buys and packages (au.buy, nc.buy,
 * sub.au, sub.nc) answer unpaid unless the test set the user paid, and are then stored.
 */
final class AudioHandlers
{
	private AudioHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("au.cat", call -> Replies.list(call, ofType(call, "categories"), 1));
		server.on("au.sg", call -> Replies.page(call, ofType(call, "singers"), 1));
		server.on("au.ls", AudioHandlers::songs);
		server.on("au.find", call -> Replies.page(call, Replies.search(ofType(call, "songs"), call.text("key", ""), "tl", "sg"), 1));
		server.on("au.dt", AudioHandlers::price);
		server.on("au.buy", AudioHandlers::buy);
		server.on("nc.buy", AudioHandlers::buy);
		server.on("sub.au", AudioHandlers::subscribe);
		server.on("sub.nc", AudioHandlers::subscribe);
	}

	/** The rows of the list whose "ty" is the request's type (1 when absent). */
	private static List<Map<String, Object>> ofType(Call call, String list)
	{
		return Replies.filter(call.area("audio").rows(list), "ty", call.number("ty", 1));
	}

	/** A category's or a singer's songs: "cid" names either. */
	private static ObjectValue songs(Call call)
	{
		String cid = call.text("cid", "");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> song : ofType(call, "songs"))
		{
			if (cid.equals(song.get("cid")) || cid.equals(song.get("sid")))
			{
				found.add(song);
			}
		}
		return Replies.page(call, found, 1);
	}

	private static ObjectValue price(Call call)
	{
		Area audio = call.area("audio");
		Map<String, Object> song = Replies.find(audio.rows("songs"), "id", call.text("id", null));
		if (song == null)
		{
			return Replies.error(1, "Not found");
		}
		boolean owned = !Replies.filter(Replies.filter(audio.rows("purchases"), "user", call.user()), "id", song.get("id")).isEmpty()
				|| !Replies.filter(audio.rows("subscriptions"), "user", call.user()).isEmpty();
		int price = owned ? 0 : Integer.parseInt(String.valueOf(song.get("pc")));
		return Replies.of("id", song.get("id"), "pc", price);
	}

	private static ObjectValue buy(Call call)
	{
		Area audio = call.area("audio");
		Map<String, Object> song = Replies.find(audio.rows("songs"), "id", call.text("id", null));
		if (song == null)
		{
			return Replies.error(1, "Not found");
		}
		if (!call.server.isPaid(call.user()))
		{
			return Replies.error(2, String.valueOf(audio.get("buyMessage")));
		}
		Map<String, Object> purchase = new LinkedHashMap<>();
		purchase.put("user", call.user());
		purchase.put("id", song.get("id"));
		purchase.put("cmd", call.command);
		audio.add("purchases", purchase);
		return Replies.ok();
	}

	private static ObjectValue subscribe(Call call)
	{
		Area audio = call.area("audio");
		if (!call.server.isPaid(call.user()))
		{
			return Replies.error(2, String.valueOf(audio.get("subscribeMessage")));
		}
		Map<String, Object> subscription = new LinkedHashMap<>();
		subscription.put("user", call.user());
		subscription.put("cmd", call.command);
		audio.add("subscriptions", subscription);
		return Replies.ok();
	}
}
