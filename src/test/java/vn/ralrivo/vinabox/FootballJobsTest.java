/*
 * Drives the football area through the app's own screens, starting from cell 7 of the main menu's
 * entertainment grid. Helpers find a home section by index, tap a row by position, and read the
 * HTML a web view was last given. Each test taps, waits for the server call or rendered text it
 * expects, then asserts on the recorded calls and on the screen dump. Priced tips depend on
 * server.setPaid, so the unpaid steps must run before setPaid within a test.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import standin.Replies;
import unnamed.ListItem;

/** Football (issue 21), from the main grid's "Football" cell. */
public class FootballJobsTest extends AppTest {
	/** The football home: sections 0 the news, 1 the schedule grid, 2 the tips. */
	private NattyListActivity home() {
		// The grid is found by LotteryJobsTest's helper, a depth-first search of the decor view
		// for the first GridView with twelve items.
		GridView cells = LotteryJobsTest.entertainment(login().getWindow().getDecorView());
		cells.performItemClick(cells.getChildAt(7), 7, 0);
		NattyListActivity home = follow();
		// Sections are looked up by child index, so section 2 existing means the news, schedule
		// and tips sections have all been added.
		waitFor("the football home", () -> section(home, 2) != null);
		return home;
	}

	private static AdapterView<?> section(Activity home, int index) {
		ViewGroup sections = (ViewGroup) home.findViewById(R.id.section_container);
		// Null while the container holds index or fewer children, so callers can poll this inside
		// waitFor until the section is built.
		if (sections.getChildCount() <= index) {
			return null;
		}
		View section = sections.getChildAt(index);
		// Section 1 holds a grid and the others hold a list, so the view id depends on the index;
		// both are AdapterViews, so tap works on either.
		return (AdapterView<?>) (index == 1 ? section.findViewById(R.id.section_grid_view) : section.findViewById(R.id.section_list_view));
	}

	private static void tap(AdapterView<?> list, int position) {
		// getChildAt counts only the views currently laid out, so the position must be one on
		// screen.
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	/** The text the screen's web view (the page's, or the match's opinion tab's) was given. */
	private static String page(Activity activity, int webView) {
		WebView view = (WebView) activity.findViewById(webView);
		// A missing view, or one never given HTML, reads as the empty string, so contains checks
		// inside waitFor keep polling instead of throwing.
		return view == null || shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void homeOpensItsNewsAndAsksBeforeAPricedTip() {
		NattyListActivity home = home();
		// The dump lists the sections in order: the news headlines, the schedule grid's cells,
		// then the tips.
		assertTrue(screen(home), screen(home).contains("[Football news] [The home side wins the derby] [The coach signs for two more years]"
				+ " [Ticket sales open for the final] [Schedule and results] [Match schedule] [Leagues] [Tips]"
				+ " [Arsenal - Liverpool: the free pick] [Sevilla - Real Madrid: expert tip] [Liverpool - Chelsea: expert tip]"));
		// The first headline opens an article whose content is asked for by a "dt.ns" call
		// carrying that headline's id.
		tap(section(home, 0), 0);
		WebActivity article = follow();
		waitFor("the article", () -> server.calls("dt.ns").size() == 1);
		assertEquals("201.129", server.calls("dt.ns").get(0).text("id", null));

		// Tip 0 is free, so it opens its page at once with no price dialog.
		tap(section(home, 2), 0);
		WebActivity free = follow();
		waitFor("the free tip", () -> page(free, R.id.webView).contains("Arsenal win at home"));

		// Tip 1 is priced, so the tap raises a confirmation dialog instead of opening a page.
		tap(section(home, 2), 1);
		assertTrue(screen(home), screen(home).endsWith("| dialog: [Sevilla - Real Madrid: expert tip] [This costs 5.000. Do you want to buy it?] [Cancel] [OK]"));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// For an unpaid user OK still opens a web screen, but the refusal arrives as a toast;
		// "dt.87" call 1 (call 0 was the free tip) carries id T2.
		WebActivity refused = follow();
		waitFor("the refusal", () -> "Your account has not been charged: no package pays for this tip.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("T2", server.calls("dt.87").get(1).text("id", null));

		// Once the user is paid, the same tap and OK load the tip's text and add a row to the
		// football purchases.
		server.setPaid(USER, true);
		tap(section(home, 2), 1);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		WebActivity bought = follow();
		waitFor("the tip", () -> page(bought, R.id.webView).contains("Real Madrid win by one goal"));
		assertEquals("T2", String.valueOf(server.data().area("football").rows("purchases").get(0).get("id")));
	}

	@Test
	public void homeLoadsAgainWhenItsFailedLoadIsRetried() {
		// The first "ns.ls" call fails, so the home shows its empty view; clicking that view must
		// make a second call and build the sections.
		server.failNext("ns.ls", 1, "The server is busy");
		GridView cells = LotteryJobsTest.entertainment(login().getWindow().getDecorView());
		cells.performItemClick(cells.getChildAt(7), 7, 0);
		NattyListActivity home = follow();
		View empty = home.findViewById(android.R.id.empty);
		waitFor("the failed load", () -> empty.isShown());
		empty.performClick();
		waitFor("the home", () -> section(home, 2) != null);
		assertEquals(2, server.calls("ns.ls").size());
		assertTrue(screen(home), screen(home).contains("[Football news] [The home side wins the derby]"));
	}

	@Test
	public void tipsCutByLeavingTheHomeAreAskedForAgainOnReturn() {
		// The latch holds the "fb.87" reply until awayWhileReplying releases it, so the reply
		// arrives while the home is not in front.
		CountDownLatch held = new CountDownLatch(1);
		server.on("fb.87", call -> {
			held.await();
			return Replies.list(call, server.data().area("football").rows("tips"), 1);
		});
		GridView cells = LotteryJobsTest.entertainment(login().getWindow().getDecorView());
		cells.performItemClick(cells.getChildAt(7), 7, 0);
		NattyListActivity home = follow();
		waitFor("the tips asked for", () -> server.calls("fb.87").size() == 1);
		awayWhileReplying(held);
		waitFor("the tips", () -> section(home, 2) != null);
		// The home asked for the tips again on return: two calls in all, and the tips section
		// appears.
		assertEquals(2, server.calls("fb.87").size());
	}

	@Test
	public void scheduleAndLeaguesPageMatchesAndRankTeams() {
		NattyListActivity home = home();
		tap(section(home, 1), 0);
		NattyListActivity schedule = follow();
		ListView matches = (ListView) schedule.findViewById(android.R.id.list);
		// The first page holds 11 rows; tapping row 10, the last, loads the next page, which
		// brings the count to 12 and sends pi 1 in the second "fb.sh" call.
		waitFor("the first page", () -> matches.getCount() == 11);
		// Scrolling back to the top brings the first match into the laid-out rows, so the screen
		// dump can show it.
		matches.setSelection(0);
		waitFor("the first match", () -> screen(schedule).contains("[14/12 19:30] [Arsenal] [2] [-] [1] [Chelsea]"));
		tap(matches, 10);
		waitFor("the last page", () -> matches.getCount() == 12);
		assertEquals(1, server.calls("fb.sh").get(1).number("pi", -1));
		// Row 11 is the one the second page added; it is read as a ListItem to check its time and
		// team fields directly.
		ListItem last = (ListItem) matches.getItemAtPosition(11);
		assertEquals("28/12 22:00 Liverpool - Chelsea", last.timeLabel + " " + last.firstName + " - " + last.secondName);

		// Grid cell 1 opens the leagues list, and its first row opens that league's table, with
		// Chelsea ranked first.
		tap(section(home, 1), 1);
		NattyListActivity leagues = follow();
		ListView rows = (ListView) leagues.findViewById(android.R.id.list);
		waitFor("the leagues", () -> rows.getCount() == 3);
		tap(rows, 0);
		NattyListActivity table = follow();
		waitFor("the table", () -> screen(table).startsWith("NattyListActivity \"Premier League\": [1] [Chelsea] [2] [1] [0] [+2] [3] [2] [Arsenal]"));
	}

	@Test
	public void aMatchShowsItsFixturesDetailAndOpinion() {
		tap(section(home(), 1), 0);
		NattyListActivity schedule = follow();
		ListView matches = (ListView) schedule.findViewById(android.R.id.list);
		waitFor("the matches", () -> matches.getCount() > 1);
		tap(matches, 0);
		// A match is a SportActivity with a ViewPager of tabs; page 2 is the opinion tab, loaded
		// by a "dt.ykcg" call into its own content_web_view rather than webView.
		SportActivity match = follow();
		waitFor("the tabs", () -> screen(match).contains("[Finished matches] [Premier League] [Arsenal 2 - 1 Chelsea] [14/12 19:30]"));
		assertTrue(screen(match), screen(match).startsWith("SportActivity \"Match details\": [Arsenal] [2 - 1] [Chelsea] [14/12 19:30]"));
		assertTrue(screen(match), screen(match).contains("[Arsenal] [Chelsea] [14/12 19:30, Arsenal stadium] [2 - 1] [Referee: M. Oliver]"));
		((ViewPager) match.findViewById(R.id.pager)).setCurrentItem(2);
		waitFor("the opinion", () -> server.calls("dt.ykcg").size() == 1 && page(match, R.id.content_web_view).contains("Our expert on Arsenal - Chelsea"));
	}

	@Test
	public void theFootballMenuListsMatchesByState() {
		// No screen of the app opens this menu (FixedListActivity "fb" is only MenuAdapter's): started as its intent is.
		login();
		// The menu starts directly from its cmd extra; row 1 opens the match list, which first
		// shows finished matches.
		Activity menu = start(new Intent(app, FixedListActivity.class).putExtra("cmd", "fb"));
		assertTrue(screen(menu), screen(menu).startsWith("FixedListActivity \"Football\": [Football] [Matches] [Tips]"));
		ListView entries = (ListView) menu.findViewById(android.R.id.list);
		tap(entries, 1);
		NattyListActivity matches = follow();
		waitFor("the finished matches", () -> screen(matches).contains("[14/12 19:30] [Arsenal] [2] [-] [1] [Chelsea]"));
		((SherlockFragmentActivity) matches).getSupportActionBar().setSelectedNavigationItem(2);
		waitFor("the coming matches", () -> screen(matches).contains("[Not started] [Arsenal] [-] [Liverpool]"));
		// Selecting navigation item 2 reloads the list; the second "fb.ls" call carries stt 2 and
		// brings the not-started matches.
		assertEquals(2, server.calls("fb.ls").get(1).number("stt", -1));
	}
}
