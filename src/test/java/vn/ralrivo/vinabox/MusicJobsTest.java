/*
 * Robolectric tests of the music store opened from entertainment cell 9: its category blocks, the
 * favourites and singers tabs, search, the MP3 store, the player with seeking and next/previous,
 * and free and priced downloads, all checked against calls recorded by the test server. Before
 * each test, MyApplication.sharedData is cleared and every media file reports a 30000 ms duration,
 * so the player can prepare. The helpers build on each other: store() logs in and waits for three
 * blocks, block, songList and play find views from that store, press clicks a button on the latest
 * dialog and runs the main looper, and downloads picks the DownloadService starts out of all
 * started services.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
import com.android.internal.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.FavoriteStore;
import unnamed.LotteryItem;

/** Music (issue 13): the store from the main grid, its song lists and favourites, the player, downloads and buying. */
public class MusicJobsTest extends AppTest {
	/**
	 * The exact toast expected when the server refuses a purchase by an unpaid user.
	 */
	private static final String UNPAID = "Your account balance is not enough to buy this song. Please top up and try again.";

	@Before
	public void playable() {
		// Clears the shared static so state from an earlier test in the same JVM does not carry
		// into this one.
		MyApplication.sharedData = null;
		// MediaInfo(30000, 0) gives a 30000 ms duration with no preparation delay, which is where
		// the player's "0:00:30" label comes from.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	/** The entertainment grid's cell 9: the store (normal type), a block of songs per category. */
	private AudioActivity store() {
		tapMainMenu(login(), 1, 9);
		AudioActivity store = follow();
		ViewGroup blocks = (ViewGroup) store.findViewById(R.id.listContainer);
		// The test server has three categories, so the store is ready once three blocks exist;
		// each block makes its own au.ls call.
		waitFor("the category blocks", () -> blocks.getChildCount() == 3);
		return store;
	}

	/** The songs of the store's first category block. */
	private static ListView block(AudioActivity store) {
		return (ListView) ((ViewGroup) store.findViewById(R.id.listContainer)).getChildAt(0).findViewById(R.id.moreList);
	}

	/** The first category's song list (NattyListActivity au.ls), opened from its block's title. */
	private ListView songList(AudioActivity store) {
		((ViewGroup) store.findViewById(R.id.listContainer)).getChildAt(0).findViewById(0).performClick();
		// follow returns the list screen started by the title click.
		ListView list = (ListView) follow().findViewById(android.R.id.list);
		// The first page shows 10 songs plus one footer row for loading more, so the count is 11.
		waitFor("the first page", () -> list.getCount() == 10 + 1);
		return list;
	}

	/** A page of the store's pager. */
	private static View page(AudioActivity store, int index) {
		// Pager fragments are tagged "android:switcher:<pager id>:<position>", and this pager's id
		// is android.R.id.tabcontent, so the fragment can be found by index.
		return store.getSupportFragmentManager().findFragmentByTag("android:switcher:" + android.R.id.tabcontent + ":" + index).getView();
	}

	private AudioPlayerActivity play(AudioActivity store, int position) {
		// Clicks the row at this position in the first block, then returns the player it starts.
		block(store).performItemClick(block(store).getChildAt(position), position, 0);
		return follow();
	}

	/**
	 * Depth-first search that checks the view itself first and then its children. It returns the
	 * first view of the given type, or null.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String title(View row) {
		// Returns the text of the first TextView found in the row, which is the song or singer
		// name in these rows.
		return find(row, TextView.class).getText().toString();
	}

	/** Types text into the search box of the screen's action bar and submits it. */
	static void search(SherlockFragmentActivity activity, int item, String text) {
		// Builds a fresh menu and lets the activity fill it through onCreatePanelMenu, so the
		// search item's action view exists. setQuery with true then submits the text.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		find(menu.findItem(item).getActionView(), SearchView.class).setQuery(text, true);
	}

	static AlertDialog press(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Runs the work the click posted before returning. The same dialog is returned, so callers
		// can still read its button texts.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private List<Intent> downloads() {
		List<Intent> found = new ArrayList<>();
		// getAllStartedServices does not consume the list, so downloads() can be called again and
		// again while polling.
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				found.add(intent);
			}
		}
		return found;
	}

	@Test
	public void storeShowsCategoriesAndSingersSwitchesTypeSearchesAndOpensDownloads() {
		AudioActivity store = store();
		// The first category call sends ty 1 for the normal store; the MP3 store's latest call
		// later sends ty 2.
		assertEquals(1L, server.calls("au.cat").get(0).number("ty", 0));
		// The third au.ls call, the one for the third block, carries cid "c3".
		assertEquals("c3", server.calls("au.ls").get(2).text("cid", ""));
		assertEquals("Summer rain", title(block(store).getChildAt(0)));
		assertTrue(screen(store).contains("[Pop hits]"));

		// The fourth tab moves the pager to page 3, the singers list with 10 rows plus a footer.
		store.findViewById(R.id.tabFourth).performClick();
		ListView singers = (ListView) page(store, 3).findViewById(android.R.id.list);
		waitFor("the singers", () -> singers.getCount() == 10 + 1);
		assertEquals("Minh Anh", title(singers.getAdapter().getView(0, null, singers)));
		assertEquals(3, store.viewPager.getCurrentItem());
		// With no song chosen yet, the play button only shows a toast.
		store.findViewById(R.id.playButton).performClick();
		assertEquals("Please choose a song first.", ShadowToast.getTextOfLatestToast());

		search(store, R.id.menu_search, "rain");
		Activity found = follow();
		waitFor("the songs found", () -> screen(found).contains("[Summer rain]"));
		assertEquals("rain", server.calls("au.find").get(0).text("key", ""));

		// The downloaded-songs menu item starts a screen with cmd "au.dled".
		shadowOf(store).clickMenuItem(R.id.menu_downloaded);
		assertEquals("au.dled", nextStarted().getStringExtra("cmd"));

		store.findViewById(R.id.audio_mp3_button).performClick();
		AudioActivity mp3 = follow();
		waitFor("the MP3 categories", () -> screen(mp3).contains("[MP3 chart]"));
		assertEquals(2L, server.calls("au.cat").get(server.calls("au.cat").size() - 1).number("ty", 0));
		// The fourth tab still moves the pager to page 3 after turn().
		AudioActivity turned = turn();
		turned.findViewById(R.id.tabFourth).performClick();
		assertEquals(3, turned.viewPager.getCurrentItem());
	}

	@Test
	public void songListPagesUntilItsLastPageAndFavouritesAreAddedRemovedCappedNewestFirst() {
		FavoriteStore favourites = new FavoriteStore(app).open();
		// Fifty favourites are stored directly before the store opens. The list shows the newest
		// first, so "Old song 50" is on top.
		for (int i = 1; i <= 50; i++) {
			LotteryItem song = new LotteryItem();
			song.id = "old" + i;
			song.title = "Old song " + i;
			song.artistName = song.urlRt = song.urlFt = "-";
			song.type = 1;
			favourites.addFavorite(song);
		}
		AudioActivity store = store();
		store.findViewById(R.id.tabSecond).performClick();
		ListView saved = (ListView) page(store, 1).findViewById(android.R.id.list);
		assertEquals(50, saved.getCount());
		assertEquals("Old song 50", title(saved.getChildAt(0)));
		// A long press opens a dialog whose positive button is "Delete". Pressing it leaves 49
		// songs, with "Old song 49" on top.
		saved.getOnItemLongClickListener().onItemLongClick(saved, saved.getChildAt(0), 0, 0);
		assertEquals("Delete", press(DialogInterface.BUTTON_POSITIVE).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(49, saved.getCount());
		assertEquals("Old song 49", title(saved.getChildAt(0)));

		ListView list = songList(store);
		// The fourth au.ls call, coming after the three block calls, is the list's page 1. Tapping
		// row 10 (the footer) asks for page 2; 12 rows with no footer means page 2 held 2 songs
		// and was the last.
		assertEquals(1L, server.calls("au.ls").get(3).number("pi", 0));
		list.performItemClick(null, 10, 0);
		waitFor("the last page, the footer gone", () -> list.getFooterViewsCount() == 0 && list.getCount() == 12);
		assertEquals(2L, server.calls("au.ls").get(4).number("pi", 0));

		for (int row = 1; row <= 2; row++) {
			// Rows 1 and 2 are added, in that order, through the long-press dialog.
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, 0);
			assertEquals("Add to favorites", press(DialogInterface.BUTTON_POSITIVE).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertEquals("Saved to favorites.", ShadowToast.getTextOfLatestToast());
		}
		List<?> stored = favourites.getFavorites();
		// After the delete there are 49 old songs; adding 2 makes 51, and the cap of 50 drops the
		// oldest, "Old song 1". That leaves "Old song 2" last, and the newest addition, row 2's
		// song, first.
		assertEquals(50, stored.size());
		assertEquals("Paper boats", ((LotteryItem) stored.get(0)).title);
		assertEquals("City lights", ((LotteryItem) stored.get(1)).title);
		assertEquals("Old song 2", ((LotteryItem) stored.get(49)).title);
		favourites.close();
	}

	@Test
	public void playerPlaysSkipsSeeksAndDownloadsAFreeSongAtOnce() {
		AudioActivity store = store();
		AudioPlayerActivity player = play(store, 0);
		assertEquals("Summer rain", player.getSupportActionBar().getTitle());
		player.findViewById(R.id.audio_action_play).performClick();
		waitFor("the song playing", () -> AudioPlayerActivity.getMediaPlayer(player).isPlaying());
		assertEquals(DataSource.toDataSource(server.baseUrl() + "/files/audio-song.mp3"),
				shadowOf(AudioPlayerActivity.getMediaPlayer(player)).getDataSource());
		// The right-hand label shows the 30000 ms duration set in playable().
		assertEquals("0:00:30", ((TextView) player.findViewById(R.id.audio_player_progress_right)).getText().toString());

		SeekBar seek = (SeekBar) player.findViewById(R.id.audio_player_seekbar);
		// The seek only happens when touch ends, so an ACTION_UP event follows setProgress. The
		// test expects progress 12 to reach at least 12000 ms, one step per second.
		seek.setProgress(12);
		long now = SystemClock.uptimeMillis();
		seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor("the seek", () -> AudioPlayerActivity.getMediaPlayer(player).getCurrentPosition() >= 12000);

		// Full quality for a free song starts one download at once, with no price question. The
		// au.dt call carries the song id, and the download's "dl" extra is the same file URL.
		shadowOf(player).clickMenuItem(R.id.menu_full);
		waitFor("the free download", () -> downloads().size() == 1);
		assertEquals("a101", server.calls("au.dt").get(0).text("id", ""));
		assertEquals(server.baseUrl() + "/files/audio-song.mp3", downloads().get(0).getStringExtra("dl"));
		assertEquals("Downloading Summer rain_ft", ShadowToast.getTextOfLatestToast());

		player.findViewById(R.id.audio_action_next).performClick();
		assertEquals("City lights", player.getSupportActionBar().getTitle());
		// After next, two previous taps end on the first song.
		player.findViewById(R.id.audio_action_prev).performClick();
		player.findViewById(R.id.audio_action_prev).performClick();
		assertEquals("Summer rain", player.getSupportActionBar().getTitle());

		// With a song now played, the store's play button reopens the player with "id" 0, the
		// position played.
		store.findViewById(R.id.playButton).performClick();
		Intent reopened = nextStarted();
		assertEquals(AudioPlayerActivity.class.getName(), reopened.getComponent().getClassName());
		assertEquals(0, reopened.getIntExtra("id", -1));
	}

	@Test
	public void aPricedSongAsksFirstAndAnUnpaidBuyShowsTheServersMessageAndDownloadsNothing() {
		AudioPlayerActivity player = play(store(), 1);
		// This is the latest dialog before the menu tap, so a different latest dialog means the
		// price question has appeared.
		Dialog login = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(player).clickMenuItem(R.id.menu_normal);
		waitFor("the price question", () -> ShadowAlertDialog.getLatestAlertDialog() != login);
		assertEquals("This normal quality download costs 2.000. Do you want to continue?",
				shadowOf(press(DialogInterface.BUTTON_POSITIVE)).getMessage().toString());
		waitFor("the unpaid reply", () -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("a102", server.calls("nc.buy").get(0).text("id", ""));
		// When the unpaid purchase is refused, nc.buy has been called with the song id, the
		// server's message is shown and no download is started.
		assertTrue("an unpaid buy downloads nothing", downloads().isEmpty());

		// Once the user is paid, a full-quality purchase makes one au.dt call and one au.buy call,
		// records one purchase and starts one download.
		server.setPaid(USER, true);
		shadowOf(player).clickMenuItem(R.id.menu_full);
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor("the bought song's download", () -> downloads().size() == 1);
		assertEquals(1, server.calls("au.dt").size());
		assertEquals(1, server.calls("au.buy").size());
		assertEquals(1, server.data().area("audio").rows("purchases").size());
	}
}
