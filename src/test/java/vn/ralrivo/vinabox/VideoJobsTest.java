/*
 * Tests the video screens: the video home from the entertainment grid and its category rows, and
 * the category pager. It also covers buying and favourites by long press, the buffering player,
 * and the YouTube player's id parsing. videoHome and grid are static and take the test as a
 * parameter, so other test classes can reach the same screens. Several helpers find views by their
 * position in the layout, so they follow its order. The local press idles the main looper after
 * each click, so any next dialog or toast exists before the test reads it.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.vov.vitamio.widget.VideoView;
import unnamed.StringUtils;

/** Video (issue 15): the video home from the main grid, its lists, buy and favourites, the two players. */
public class VideoJobsTest extends AppTest {
	private static final String UNPAID = "Register to the VinaBox video service to buy this video.";

	/** The main menu's entertainment grid, cell 1: the video home, its rows loaded. */
	static VideoHomeActivity videoHome(AppTest test) {
		GridView grid = grid(test.login().getWindow().getDecorView());
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		VideoHomeActivity home = test.follow();
		// The home loads three categories with one vod.cat call each. Waiting for both the calls
		// and the three rows makes the rows' contents ready.
		test.waitFor("the category rows", () -> test.server.calls("vod.cat").size() == 3 && rows(home).getChildCount() == 3);
		return home;
	}

	/**
	 * Depth-first search for the first GridView holding exactly 12 items; the count is what picks
	 * this grid out. Returns null when none is found.
	 */
	static GridView grid(View view) {
		if (view instanceof GridView && ((GridView) view).getCount() == 12) {
			return (GridView) view;
		}
		// The loop condition stops at views that are not groups, so leaves end the search.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView found = grid(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static ViewGroup rows(VideoHomeActivity home) {
		return (ViewGroup) home.findViewById(R.id.listcontainer);
	}

	private static HorizontalListView row(VideoHomeActivity home, int index) {
		// Each row's container holds the header first and then the horizontal list.
		return (HorizontalListView) rows(home).getChildAt(index).findViewById(R.id.itemhorizontallistview);
	}

	/** A row's header title or a video row's title. */
	private static String title(View item) {
		// A category header has item_title; a video row has none, so the lookup falls back to
		// media_title.
		View title = item.findViewById(R.id.item_title);
		return ((TextView) (title != null ? title : item.findViewById(R.id.media_title))).getText().toString();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A row's header (its id is the row's index). */
	private static View header(VideoHomeActivity home, int index) {
		return ((ViewGroup) rows(home).getChildAt(index)).getChildAt(0);
	}

	/**
	 * Keeps only the started services aimed at DownloadService.
	 */
	private List<Intent> downloads() {
		List<Intent> found = new ArrayList<>();
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				found.add(intent);
			}
		}
		return found;
	}

	@Test
	public void videoHomeShowsARowPerCategoryAndOpensPlayerPagerAndTabs() {
		VideoHomeActivity home = videoHome(this);
		assertEquals("Music clips", title(rows(home).getChildAt(0)));
		assertEquals("Sport highlights", title(rows(home).getChildAt(2)));
		// The home asks for 12 videos per category.
		assertEquals(12L, server.calls("vod.cat").get(0).number("ps", 0));
		assertEquals("Derby goals", title(row(home, 2).getChildAt(0)));

		HorizontalListView comedy = row(home, 1);
		// A tap in a home row plays the file by streaming in VideoViewBuffer.
		comedy.performItemClick(comedy.getChildAt(1), 1, 0);
		Intent played = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoViewBuffer.class.getName(), played.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/files/clip1.mp4", played.getStringExtra("url"));
		assertEquals("streaming", played.getStringExtra("ty"));

		// Clicking a header opens the pager with the command vod.cat and stores the row's index,
		// 1, as the store's first index.
		header(home, 1).performClick();
		Intent pager = shadowOf(app).getNextStartedActivity();
		assertEquals("vod.cat", pager.getStringExtra("cmd"));
		assertEquals(1, StringUtils.getStore(app).getFirstIndex());

		home.findViewById(R.id.btn_more).performClick();
		// Both buttons start a screen with a "ps" extra, 1 for more and 0 for retry; the
		// favourites test follows the retry one into the favourites tab.
		assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("ps", -1));
		home.findViewById(R.id.btn_retry).performClick();
		assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("ps", -1));
	}

	@Test
	public void longPressBuysOnlyWhenPaidAndAFavouriteShowsUntilRemoved() {
		VideoHomeActivity home = videoHome(this);
		HorizontalListView music = row(home, 0);
		// Long press shows the description dialog. Its positive button leads to the price
		// question, and that one's positive button sends vod.buy with id 101. Unpaid, the server
		// refuses and no download starts.
		music.getOnItemLongClickListener().onItemLongClick(music, music.getChildAt(0), 0, 0);
		assertEquals("The summer hit, live on stage.", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("This costs 3.000. Do you want to buy it?", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor("the unpaid reply", () -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(101L, server.calls("vod.buy").get(0).number("id", 0));
		assertTrue("an unpaid buy downloads nothing", downloads().isEmpty());

		// Once the user is paid, the same two confirmations start DownloadService with the file's
		// link, and the server records one purchase.
		server.setPaid(USER, true);
		music.getOnItemLongClickListener().onItemLongClick(music, music.getChildAt(0), 0, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor("the download", () -> !downloads().isEmpty());
		assertEquals(server.baseUrl() + "/files/clip1.mp4", downloads().get(0).getStringExtra("dl"));
		assertEquals(1, server.data().area("video").rows("purchases").size());

		music.getOnItemLongClickListener().onItemLongClick(music, music.getChildAt(1), 1, 0);
		// The description dialog's negative button adds the video to favourites instead of buying
		// it.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Added to favorites.", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.btn_retry).performClick();
		FixedTabActivity tabs = follow();
		ListView favourites = (ListView) tabs.findViewById(android.R.id.list);
		waitFor("the favourites", () -> favourites.getAdapter() != null && favourites.getAdapter().getCount() == 1);
		assertEquals("Rain ballad", title(favourites.getChildAt(0)));
		// In the favourites list the long-press negative button removes the entry, which empties
		// the list and shows the empty view.
		favourites.getOnItemLongClickListener().onItemLongClick(favourites, favourites.getChildAt(0), 0, 0);
		assertEquals("Remove from favorites", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, favourites.getAdapter().getCount());
		assertEquals(View.VISIBLE, ((View) favourites.getParent()).findViewById(android.R.id.empty).getVisibility());
	}

	@Test
	public void categoryListPagesPlaysAndBuys() {
		VideoHomeActivity home = videoHome(this);
		header(home, 0).performClick();
		ViewPagerActivity pager = follow();
		ListView list = (ListView) pager.findViewById(android.R.id.list);
		// A count of 11 is 10 videos plus the loading footer. Clicking position 10 asks for page
		// index 1; after the last page the footer is removed and 11 videos remain.
		waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1);
		assertEquals("vod.cat.1", server.calls("vod.cat.1").get(0).command);
		list.performItemClick(null, 10, 0);
		waitFor("the last page, the footer gone", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 11);
		assertEquals(1L, server.calls("vod.cat.1").get(1).number("pi", -1));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent played = shadowOf(app).getNextStartedActivity();
		assertEquals(server.baseUrl() + "/files/clip1.mp4", played.getStringExtra("url"));
		// Played from the pager, the video gets type "local" instead of the home's "streaming".
		assertEquals("local", played.getStringExtra("ty"));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor("the unpaid reply", () -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(102L, server.calls("vod.buy.1").get(0).number("id", 0));
	}

	@Test
	public void newsCategoryPagesOpenTheArticlePager() {
		GridView grid = grid(login().getWindow().getDecorView());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		NattyListActivity news = follow();
		waitFor("the news rows", () -> screen(news).contains("[VinaPhone news]"));
		((View) news.findViewById(R.id.AH).getParent()).performClick();
		ViewPagerActivity pager = follow();
		ListView list = (ListView) pager.findViewById(android.R.id.list);
		waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		assertEquals("1", server.calls("ns.ls.1").get(0).text("cid", null));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent article = shadowOf(app).getNextStartedActivity();
		assertEquals("dt.ns", article.getStringExtra("cmd"));
		// The article pager reads its list from the shared store, whose first entry is the same
		// item as the adapter's first.
		assertEquals(list.getAdapter().getItem(0), StringUtils.getStore(app).getFirstList().get(0));
	}

	@Test
	public void playerPlaysTheTappedVideoAndShowsBuffering() {
		VideoHomeActivity home = videoHome(this);
		row(home, 0).performItemClick(row(home, 0).getChildAt(2), 2, 0);
		VideoViewBuffer player = follow();
		VideoView video = (VideoView) player.findViewById(R.id.buffer);
		assertEquals(server.baseUrl() + "/files/clip3.mp4", shadowOf(video).getVideoURIString());
		// A real MediaPlayer is handed to onPrepared, where the player registers its buffering
		// listener. Reflection reads that private field to fire a 40% update, which the screen
		// shows as "40%".
		MediaPlayer framework = new MediaPlayer();
		shadowOf(video).getOnPreparedListener().onPrepared(framework);
		((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(framework, "mOnBufferingUpdateListener"))
				.onBufferingUpdate(framework, 40);
		assertEquals("40%", ((TextView) player.findViewById(R.id.per_text)).getText().toString());
	}

	/** CloudGameDetailActivity opens the player with a trailer's YouTube link as "url" (CloudGameJobsTest). */
	@Test
	public void youtubePlayerLoadsTheIdOfItsUrl() {
		VideoYoutubePlayerActivity youtube = start(new Intent(app, VideoYoutubePlayerActivity.class)
				.putExtra("url", "https://www.youtube.com/watch?v=dQw4w9WgXcQ&feature=share"));
		waitFor("the player", () -> screen(youtube).contains("[YouTube: dQw4w9WgXcQ]"));
		// Short links and embed links parse to the same 11-character id as a watch link.
		for (String url : new String[] {"http://youtu.be/abcdefghijk", "https://www.youtube.com/embed/abcdefghijk?rel=0"}) {
			assertEquals(url, "abcdefghijk", ((VideoYoutubePlayerActivity) start(new Intent(app, VideoYoutubePlayerActivity.class).putExtra("url", url))).videoId);
		}
		// A link whose id is too short is not played, and the screen shows the failure toast.
		start(new Intent(app, VideoYoutubePlayerActivity.class).putExtra("url", "https://www.youtube.com/watch?v=short"));
		assertEquals("The video could not be played.", ShadowToast.getTextOfLatestToast());
	}
}
