/*
 * Exercises the game store, reached from cell 8 of the main grid, whose home holds one horizontal
 * row per category, each filled by its own "ga.ls2" call. Tests drive long-press favourites, the
 * search menu, the game page and its buy flow, then assert on the recorded server calls, toasts
 * and started intents. gameHome returns only once both category rows exist, and row(home, i) gets
 * the HorizontalListView inside row i. press clicks a dialog button and then waits, so the
 * listener's work has run before the next assertion. The outcome of a buy depends on
 * server.setPaid and on the game's price, and a free game starts its download with no prompt.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.meetme.android.horizontallistview.HorizontalListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Call;

/** The game store (issue 18): its home from the main grid, favourites, search, the game page and its download. */
public class GameStoreJobsTest extends AppTest {
	/**
	 * The toast expected when an unpaid user confirms a priced game; for a paid user the buy opens
	 * the download instead.
	 */
	private static final String UNPAID = "Register to the VinaBox game service to download this game.";

	/** The main menu's entertainment grid, cell 8: the game home, a row per category. */
	private GameHomeActivity gameHome() {
		GridView grid = grid(login().getWindow().getDecorView());
		grid.performItemClick(grid.getChildAt(8), 8, 0);
		GameHomeActivity home = follow();
		// Two children in the list container means both category rows, Action and Puzzle, are
		// built.
		waitFor("the category rows", () -> ((ViewGroup) home.findViewById(R.id.list_container)).getChildCount() == 2);
		return home;
	}

	static GridView grid(View view) {
		// Checking the item count, not just the type, skips any other grid on the screen; this
		// search matches LotteryJobsTest.entertainment.
		if (view instanceof GridView && ((GridView) view).getCount() == 12) {
			return (GridView) view;
		}
		// The loop condition re-checks instanceof, so a leaf view ends its branch at once and the
		// method returns null when nothing matches.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView found = grid(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static HorizontalListView row(GameHomeActivity home, int index) {
		// Each category row is a layout whose inner R.id.list view holds that category's games.
		return (HorizontalListView) ((ViewGroup) home.findViewById(R.id.list_container)).getChildAt(index).findViewById(R.id.list);
	}

	/** Presses a button of the open dialog; its listener runs from the main looper. */
	private void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		waitFor("the dialog's answer", () -> true);
	}

	@Test
	public void gameHomeShowsEachCategorysGamesAndItsHeaderOpensTheCategoryPages() {
		GameHomeActivity home = gameHome();
		String shown = screen(home);
		assertTrue(shown, shown.contains("[Action] [Street Racer] [Jungle Run] [Sky Fighter] [Puzzle] [Block Puzzle] [Word Garden]"));
		// Call 1 of "ga.ls2" fills the second category: cid 2, ps 12, pi 1.
		Call second = server.calls("ga.ls2").get(1);
		assertEquals(2L, second.number("cid", 0));
		assertEquals(12L, second.number("ps", 0));
		assertEquals(1L, second.number("pi", 0));

		((ViewGroup) ((ViewGroup) home.findViewById(R.id.list_container)).getChildAt(1)).getChildAt(0).performClick();
		ViewPagerActivity pages = follow();
		waitFor("the Puzzle page", () -> screen(pages).contains("[Block Puzzle] [Word Garden]"));
	}

	@Test
	public void aLongPressedGameIsListedUnderTheFavouritesTab() {
		GameHomeActivity home = gameHome();
		HorizontalListView action = row(home, 0);
		// The long-click listener is called directly for game 1 of the Action row, Jungle Run;
		// confirming the dialog adds it to favourites.
		action.getOnItemLongClickListener().onItemLongClick(action, action.getChildAt(1), 1, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Added to favorites.", ShadowToast.getTextOfLatestToast());

		// The more button opens the tab screen, whose favourites list must hold exactly that one
		// game.
		home.findViewById(R.id.btn_more).performClick();
		FixedTabActivity tabs = follow();
		waitFor("the favourites", () -> screen(tabs).contains("[Favorite]"));
		ListView favourites = (ListView) tabs.findViewById(android.R.id.list);
		assertEquals(1, favourites.getCount());
		assertTrue(screen(tabs), screen(tabs).contains("[Jungle Run]"));
	}

	@Test
	public void aSearchListsTheGamesThatMatch() {
		GameHomeActivity home = gameHome();
		shadowOf(home).clickMenuItem(R.id.menu_item_search);
		// After the menu item is clicked, the search view comes from GameHomeActivity's static
		// getter; submitting the query opens a list fed by "ga.find" with key "puzzle".
		SearchView search = GameHomeActivity.getSearchView(home);
		search.setQuery("puzzle", true);
		NattyListActivity found = follow();
		waitFor("the search rows", () -> screen(found).contains("[Block Puzzle]"));
		assertEquals("puzzle", server.calls("ga.find").get(0).text("key", null));
		assertTrue(screen(found), !screen(found).contains("Street Racer"));
	}

	/** A tap on a game of 5 points: its page; DOWNLOAD asks first, and an unpaid buy opens nothing. */
	@Test
	public void theGamePageShowsItsPointsAndAPaidDownloadOpensTheGame() {
		GameHomeActivity home = gameHome();
		HorizontalListView action = row(home, 0);
		// Game 1 of the Action row has id 102 and costs 5 points; its page is loaded by a "ga.dt"
		// call with that id.
		action.performItemClick(action.getChildAt(1), 1, 0);
		WebActivity page = follow();
		// Both checks are needed: the web view may not have HTML yet, and the HTML it has must
		// belong to this game.
		waitFor("the game page", () -> shadowOf(page.webView).getLastLoadDataWithBaseURL() != null
				&& shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("jungle"));
		String html = shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<strong>Jungle Run</strong>") && html.contains(">5</p>") && html.contains("/files/game.png"));
		assertEquals(102L, server.calls("ga.dt").get(0).number("id", 0));

		shadowOf(page).clickMenuItem(R.id.item_buy);
		assertTrue(screen(page), screen(page).contains("[Buying this game uses 5 points. Do you want to continue?]"));
		// An unpaid confirm sends "ga.buy" with the game id and cid 1, shows UNPAID and starts no
		// activity.
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor("the unpaid answer", () -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		Call buy = server.calls("ga.buy").get(0);
		assertEquals(102L, buy.number("id", 0));
		assertEquals(1L, buy.number("cid", 0));
		assertNull(shadowOf(app).getNextStartedActivity());

		server.setPaid(USER, true);
		shadowOf(page).clickMenuItem(R.id.item_buy);
		press(DialogInterface.BUTTON_POSITIVE);
		// A one-slot array lets the lambda keep the intent it pulls, because a lambda can only
		// capture effectively final locals.
		Intent[] opened = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so the one found must be kept for
		// the asserts that follow.
		waitFor("the download", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
		assertEquals(server.baseUrl() + "/files/game.apk", opened[0].getDataString());
	}

	@Test
	public void aFreeGameDownloadsAtOnceForAnUnpaidUser() {
		HorizontalListView action = row(gameHome(), 0);
		// Game 0 of the Action row (id 101) is free, so the buy item starts the download with no
		// dialog, even for an unpaid user.
		action.performItemClick(action.getChildAt(0), 0, 0);
		WebActivity page = follow();
		waitFor("the game page", () -> shadowOf(page.webView).getLastLoadDataWithBaseURL() != null);
		shadowOf(page).clickMenuItem(R.id.item_buy);
		Intent[] opened = new Intent[1];
		waitFor("the download", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(101L, server.calls("ga.buy").get(0).number("id", 0));
		assertEquals(server.baseUrl() + "/files/game.apk", opened[0].getDataString());
	}

	@Test
	public void unsubscribingFromTheBuyPromptLeavesTheAppForTheGameOptOutPage() {
		GameHomeActivity home = gameHome();
		HorizontalListView puzzle = row(home, 1);
		puzzle.performItemClick(puzzle.getChildAt(1), 1, 0);
		WebActivity page = follow();
		waitFor("the game page", () -> server.calls("ga.dt").size() == 1 && shadowOf(page.webView).getLastLoadDataWithBaseURL() != null);
		shadowOf(page).clickMenuItem(R.id.item_buy);
		// The negative button leaves the app: first an intent for the register page, then
		// LoginNewActivity with EXIT true, while the page finishes and no "ga.buy" call is made.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(server.baseUrl() + "/register/game", shadowOf(app).getNextStartedActivity().getDataString());
		Intent exit = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginNewActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("EXIT", false));
		assertTrue(page.isFinishing());
		assertTrue(server.calls("ga.buy").isEmpty());
	}
}
