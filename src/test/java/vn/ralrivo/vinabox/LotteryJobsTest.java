/*
 * Drives the lottery area from cell 6 of the main menu's entertainment grid, whose home has three
 * grid sections: today's draws, forecasts and a menu. Tests tap those sections or start a screen
 * from its intent, wait for the expected server call or dump text, and assert on the recorded
 * calls and on rows kept in the server's "lottery" area. One test shifts the default time zone and
 * restoreClock puts it back after every test, so clock-dependent text stays predictable. Forecast
 * purchases depend on server.setPaid, and pushed results depend on the live service that login
 * starts.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.Replies;
import standin.Values;
import unnamed.StringUtils;

/** The lottery (issue 20), from the main grid's "Lottery" cell. */
public class LotteryJobsTest extends AppTest {
	/**
	 * Captured when the test instance is built, so restoreClock can undo a shifted zone before the
	 * next test.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	/**
	 * The toast expected when an unpaid user confirms a priced forecast.
	 */
	private static final String UNPAID = "Your account has not been charged: no package pays for this forecast.";

	/** The lottery home: sections 0 today's draws, 1 forecasts, 2 the menu grid. */
	private NattyListActivity home() {
		GridView cells = entertainment(login().getWindow().getDecorView());
		cells.performItemClick(cells.getChildAt(6), 6, 0);
		NattyListActivity home = follow();
		waitFor("the lottery home", () -> section(home, 2) != null);
		return home;
	}

	/** The main menu's grid of twelve entertainment cells. */
	static GridView entertainment(View view) {
		// A GridView with twelve items counts as the entertainment grid; the search is depth-first
		// and returns the first match or null, and FootballJobsTest uses it too.
		if (view instanceof GridView && ((GridView) view).getCount() == 12) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView found = entertainment(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static GridView section(Activity home, int index) {
		ViewGroup sections = (ViewGroup) home.findViewById(R.id.listview_current_customer);
		// Null until the container holds more than index children, so waitFor can poll it; every
		// section's grid has the same id.
		return sections.getChildCount() > index ? (GridView) sections.getChildAt(index).findViewById(R.id.gridview_section) : null;
	}

	private static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	/**
	 * Assumes a dialog is showing, and clicks OK on the latest one.
	 */
	private static void ok() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void homeShowsTheDrawsAndSellsAForecastOnlyToAPaidUser() {
		NattyListActivity home = home();
		String shown = screen(home);
		assertTrue(shown, shown.contains("[Today's results] [Ha Noi] [18:15] [Ho Chi Minh City] [16:15] [Dong Thap] [16:15] [Forecasts] [Ha Noi forecast]"));
		assertTrue(shown, shown.contains("[Check results] [Draw schedule] [Statistics]"));

		// Forecast 1 (id 302, Ho Chi Minh City) costs 2.000; confirming as an unpaid user sends
		// "lot.buy" and is refused with a toast.
		tap(section(home, 1), 1);
		assertTrue(screen(home), screen(home).endsWith("| dialog: [Ho Chi Minh City forecast] [Booking these numbers costs 2.000. Do you want to continue?] [Cancel] [OK]"));
		ok();
		waitFor("the refusal", () -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("302", server.calls("lot.buy").get(0).text("id", null));

		// Once the user is paid, the same steps open the lucky numbers screen and store a booking;
		// the title's date is matched only as a digit pattern.
		server.setPaid(USER, true);
		tap(section(home, 1), 1);
		ok();
		NattyListActivity bought = follow();
		assertTrue(screen(bought), screen(bought).matches("NattyListActivity \"Lucky numbers of \\d+/\\d+/\\d+\": \\[302\\] \\[25\\] \\[52\\] \\[03\\] \\[18\\] \\[39\\] \\[52\\] \\[86\\].*"));
		assertEquals("302", String.valueOf(server.data().area("lottery").rows("bookings").get(0).get("id")));
	}

	@Test
	public void aDrawShowsItsPrizesOrCountsDownToItsTime() {
		// A clock at midday, so that a draw 90 minutes later falls on the same day.
		long now = System.currentTimeMillis();
		// The offset is 12 hours minus the time since UTC midnight, so local time now reads noon:
		// at 09:30 UTC the offset is +2:30, and at 20:00 UTC it is -8:00. A draw 90 minutes later,
		// near 13:30, falls on the same day.
		TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600000L - now % 86400000L), "noon"));
		Calendar later = Calendar.getInstance();
		later.add(Calendar.MINUTE, 90);
		// A fourth draw (id 120, Hai Phong) is added before the home loads, with its start time as
		// HH:mm on the shifted clock.
		Map<String, Object> draw = new LinkedHashMap<>();
		draw.put("id", 120);
		draw.put("tl", "Hai Phong");
		draw.put("st", String.format("%02d:%02d", later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE)));
		server.data().area("lottery").add("draws", draw);
		NattyListActivity home = home();

		// Draw 0, Ha Noi, is finished, so it shows its prizes and the head and tail table of last
		// two digits.
		tap(section(home, 0), 0);
		NattyListActivity result = follow();
		waitFor("the prizes", () -> screen(result).contains("[Results: Ha Noi 15/12] [Special prize] [24159] [Prize 1] [20661]"));
		assertTrue(screen(result), screen(result).contains("[Prize 3] [55618 - 76139 - 30311 - 34444 - 29104 - 33930]"));
		assertTrue(screen(result), screen(result).contains("[Last two digits] [Head] [Tail] [0] [4, 3] [1] [8, 1, 4, 9, 5]"));

		// Draw 3 is the one added above; it is not yet drawn, so it shows a countdown whose hours
		// read 1 for 90 minutes ahead, and the second "lot.le1" call carries its id.
		tap(section(home, 0), 3);
		NattyListActivity before = follow();
		TextView hours = (TextView) before.findViewById(R.id.HoursText);
		waitFor("the countdown", () -> hours != null && "1".equals(hours.getText().toString()));
		assertEquals("Hai Phong: the draw at " + draw.get("st") + " starts in",
				((TextView) before.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("120", server.calls("lot.le1").get(1).text("id", null));
	}

	@Test
	public void theScheduleOpensAStationsLatestDrawThenItsPastDraws() {
		tap(section(home(), 2), 1);
		LotteryScheduleActivity schedule = follow();
		ExpandableListView days = (ExpandableListView) schedule.findViewById(R.id.schedule_list);
		// The schedule has one group per weekday; once Monday is expanded it lists three stations.
		waitFor("the week", () -> days.getCount() == 7);
		days.expandGroup(0);
		waitFor("Monday's draws", () -> screen(schedule).contains("[Monday] [Ha Noi: 18:15] [Ho Chi Minh City: 16:15] [Dong Thap: 16:15] [Tuesday]"));
		// With group 0 expanded, flat position 1 is Monday's first child, Ha Noi; it opens that
		// station's latest draw through "lot.lis" with id "1".
		tap(days, 1);
		LotteryActivity latest = follow();
		waitFor("the latest draw", () -> screen(latest).contains("[Results: Ha Noi 15/12] [Special prize] [24159]"));
		assertEquals("1", server.calls("lot.lis").get(0).text("id", null));

		// The refresh menu item opens the station's past draws, and row 1 opens the 11/12 draw.
		shadowOf(latest).clickMenuItem(R.id.menu_refresh);
		NattyListActivity draws = follow();
		ListView rows = (ListView) draws.findViewById(android.R.id.list);
		waitFor("the station's draws", () -> rows.getCount() == 3);
		assertTrue(screen(draws), screen(draws).startsWith("NattyListActivity \"Lottery results Ha Noi\": [Ha Noi 15/12] [Ha Noi 11/12] [Ha Noi 08/12]"));
		tap(rows, 1);
		LotteryActivity past = follow();
		assertTrue(screen(past), screen(past).startsWith("LotteryActivity \"Ha Noi 11/12\": [Results: Ha Noi 11/12] [Special prize] [80208]"));
	}

	@Test
	public void statisticsCountADrawsNumbersAndRefuseWhatTheyCheck() {
		tap(section(home(), 2), 2);
		LotteryStatisticActivity form = follow();
		waitFor("the stations", () -> screen(form).contains("[Draw] [Ha Noi]") && screen(form).contains("[Station] [Ha Noi]"));
		// The form is ready once both Draw and Station show Ha Noi; its first button opens the
		// prize counts.
		form.findViewById(R.id.button).performClick();
		LotteryStatisticActivity counts = follow();
		waitFor("the counts", () -> screen(counts).contains("[Prize] [Quantity] [Prizes] [0] [3] [24159, 80208, 82402] [1] [3]"));

		((ViewPager) form.findViewById(R.id.statistic_pager)).setCurrentItem(1);
		form.findViewById(R.id.btnSearch).performClick();
		assertTrue(screen(form), screen(form).endsWith("| dialog: [Lottery statistics] [Please enter a number.] [OK]"));
		assertEquals(null, shadowOf(app).peekNextStartedActivity());

		((EditText) form.findViewById(R.id.numberInput)).setText("3x");
		form.findViewById(R.id.btnSearch).performClick();
		LotteryStatisticActivity refused = follow();
		waitFor("the refusal", () -> "Enter a number of 2 to 5 digits".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, refused.findViewById(android.R.id.empty).getVisibility());

		((EditText) form.findViewById(R.id.numberInput)).setText("41");
		form.findViewById(R.id.btnSearch).performClick();
		LotteryStatisticActivity anywhere = follow();
		waitFor("the numbers holding it", () -> screen(anywhere).contains(
				"[Numbers] [Quantity] [Prizes] [41] [4] [Ha Noi 15/12, Ha Noi 15/12, Ha Noi 08/12, Ha Noi 08/12]"));
		// The "lot.tk" calls so far are the counts, "3x" and "41", so call 2 is this search.
		assertEquals("41", server.calls("lot.tk").get(2).text("lp", null));

		((RadioButton) form.findViewById(R.id.rdiSecondType)).setChecked(true);
		form.findViewById(R.id.btnSearch).performClick();
		LotteryStatisticActivity ending = follow();
		waitFor("the numbers ending in it", () -> screen(ending).contains("[Numbers] [Quantity] [Prizes] [41] [2] [Ha Noi 15/12, Ha Noi 08/12]"));
		assertEquals(1, server.calls("lot.tk").get(3).number("is", 0));
	}

	@Test
	public void aStationOfTheStatisticsListOpensItsTable() {
		login();
		// The "lot.stc" station list starts directly, and its first station opens a table titled
		// with the station's name.
		NattyListActivity stations = start(StringUtils.createIntent(app, "lot.stc", "Statistics"));
		ListView rows = (ListView) stations.findViewById(android.R.id.list);
		waitFor("the stations", () -> rows.getCount() == 2);
		tap(rows, 0);
		LotteryStatisticActivity table = follow();
		waitFor("the station's table", () -> screen(table).contains("[Prize] [Quantity] [Prizes] [0] [3] [24159, 80208, 82402] [1] [3]"));
		assertEquals("Ha Noi", table.getSupportActionBar().getTitle());
	}

	@Test
	public void theStatisticsHomeListsTodaysDraws() {
		login();
		NattyListActivity home = start(StringUtils.createIntent(app, "lotteryhome_thongke", "Statistics"));
		ListView rows = (ListView) home.findViewById(android.R.id.list);
		waitFor("today's draws", () -> rows.getCount() == 3);
		assertTrue(screen(home), screen(home).contains("[Ha Noi] [18:15] [Ho Chi Minh City] [16:15] [Dong Thap] [16:15]"));
	}

	@Test
	public void aPushedResultRingsNotifiesAndOpens() throws Exception {
		login();
		Intent started;
		// The loop has no body: its condition takes each started service in turn until the
		// LiveLotteryService intent, so null means login never started it.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !LiveLotteryService.class.getName().equals(started.getComponent().getClassName())) {
		}
		assertNotNull("the main menu starts the live alerts", started);
		// Every media source reports 3000 ms, which lets the service's player be playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The service is built from the intent that login started and given one start command;
		// finally destroys it even if an assertion fails.
		ServiceController<LiveLotteryService> alerts = Robolectric.buildService(LiveLotteryService.class, started).create().startCommand(0, 1);
		try {
			Map<String, Object> result = Replies.find(server.data().area("lottery").rows("results"), "id", 104);
			// Result 104 must be pushed to exactly one connection of the user; the service then
			// opens its screen, plays sound and posts a notification.
			assertEquals(1, server.push(USER, "lot.lrs", Values.object(result, null)));
			NattyListActivity shown = follow();
			waitFor("the result", () -> screen(shown).startsWith("NattyListActivity \"Quang Ninh 09/12\": [Results: Quang Ninh 09/12] [Special prize] [46715]"));
			// The player field is private, so it is read by reflection; renaming it breaks this
			// test.
			Field player = LiveLotteryService.class.getDeclaredField("player");
			player.setAccessible(true);
			assertTrue(((MediaPlayer) player.get(alerts.get())).isPlaying());
			NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification text is the result's title and then "Finished", each followed by a
			// newline.
			assertEquals("Quang Ninh 09/12\nFinished\n",
					shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
		} finally {
			alerts.destroy();
		}
	}

	@Test
	public void theListsAskThePriceAndOpenTheirRows() {
		NattyListActivity home = home();
		((View) section(home, 1).getParent()).findViewById(R.id.layout_section).performClick();
		NattyListActivity forecasts = follow();
		ListView rows = (ListView) forecasts.findViewById(android.R.id.list);
		waitFor("the forecasts", () -> rows.getCount() == 4);
		tap(rows, 3);
		assertTrue(screen(forecasts), screen(forecasts).endsWith("| dialog: [Da Nang forecast] [Booking these numbers costs 3.000. Do you want to continue?] [Cancel] [OK]"));
		ok();
		waitFor("the refusal", () -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));

		// Menu cell 0 opens the results list, whose row 2 is Ha Noi 15/12's special prize and
		// opens that draw.
		tap(section(home, 2), 0);
		NattyListActivity results = follow();
		ListView prizes = (ListView) results.findViewById(android.R.id.list);
		waitFor("the results", () -> prizes.getCount() > 3);
		assertTrue(screen(results), screen(results).contains("[Lottery results by SMS] [The results of your stations by SMS after each draw.] [Ha Noi 15/12] [Special prize] [Numbers: 24159]"));
		tap(prizes, 2);
		NattyListActivity draw = follow();
		waitFor("its prizes", () -> screen(draw).contains("[Results: Ha Noi 15/12] [Special prize] [24159]"));
	}

	@Test
	public void theLotteryMenuOpensTodaysDraws() {
		// No screen of the app opens this menu (FixedListActivity "lot" is only MenuAdapter's): started as its intent is.
		login();
		// The menu starts directly from its cmd extra; row 0 opens today's draws.
		Activity menu = start(new Intent(app, FixedListActivity.class).putExtra("cmd", "lot"));
		assertTrue(screen(menu), screen(menu).startsWith("FixedListActivity \"Lottery\": [Today's draws] [Check results] [Forecasts]"));
		tap((ListView) menu.findViewById(android.R.id.list), 0);
		NattyListActivity draws = follow();
		ListView rows = (ListView) draws.findViewById(android.R.id.list);
		waitFor("today's draws", () -> rows.getCount() == 4);
		assertTrue(screen(draws), screen(draws).contains("[Ha Noi] [18:15] [Ho Chi Minh City] [16:15] [Dong Thap] [16:15]"));
		// Row 2 opens Ho Chi Minh City's result.
		tap(rows, 2);
		NattyListActivity result = follow();
		waitFor("its prizes", () -> screen(result).contains("[Results: Ho Chi Minh City 15/12] [Special prize]"));
	}
}
