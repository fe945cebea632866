package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The video area (data/video.json): "categories" {cid, tl}, "videos" {id, cid, tl, des, img, ol,
 * dl, pr} and the "purchases" made so far {user, id}.
 * vod.cats lists the categories; vod.cat and vod.cat.KEY {cid, ps, pi from 0} page over the
 * category's videos; vod.buy and vod.buy.KEY {id} buy a video: unpaid users get the error
 * "unpaidMessage" (ec 2), paid ones (StandInServer.setPaid) have the purchase stored.
 */
final class VideoHandlers
{
	private VideoHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("vod.cats", call -> Replies.list(call, call.area("video").rows("categories"), 1));
		server.on("vod.cat", call -> Replies.page(call, Replies.filter(call.area("video").rows("videos"), "cid", call.number("cid", 0)), 0));
		server.on("vod.buy", VideoHandlers::buy);
	}

	private static unnamed.ObjectValue buy(Call call)
	{
		Area video = call.area("video");
		List<Map<String, Object>> videos = video.rows("videos");
		Map<String, Object> item = Replies.find(videos, "id", call.number("id", 0));
		if (item == null)
		{
			return Replies.error(1, "Not found");
		}
		if (!call.server.isPaid(call.user()))
		{
			return Replies.error(2, String.valueOf(video.get("unpaidMessage")));
		}
		Map<String, Object> purchase = new LinkedHashMap<>();
		purchase.put("user", call.user());
		purchase.put("id", item.get("id"));
		video.add("purchases", purchase);
		return Replies.ok();
	}
}
