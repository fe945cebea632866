/*
 * Covers the Lookup screen, opened through NewsJobsTest.open with 1 and 5 and ready once its
 * weather section shows. Rows are tapped through NewsJobsTest.tap by their text, opening the
 * points table and a city's forecast pager. A failed forecast shows a retry view, and clicking it
 * must repeat the "wt.dt1" call.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.ralrivo.vinabox.NewsJobsTest.current;
import static vn.ralrivo.vinabox.NewsJobsTest.open;
import static vn.ralrivo.vinabox.NewsJobsTest.tap;

import android.view.View;

import org.junit.Test;

/** Lookup: rates, points and weather (issue 24), from the main grid's "Lookup" cell. */
public class LookupJobsTest extends AppTest {
	private NattyListActivity lookup() {
		NattyListActivity lookup = open(this, 1, 5);
		waitFor("the weather", () -> screen(lookup).contains("[Weather]"));
		return lookup;
	}

	@Test
	public void lookupShowsRatesPointsAndWeatherAndOpensTheirDetails() {
		NattyListActivity lookup = lookup();
		String shown = screen(lookup);
		assertTrue(shown, shown.contains("[Call rates] [Calls within the network] [880 VND - minute]"));
		assertTrue(shown, shown.contains("[Loyalty points] [Loyalty points per 10000 VND] [1 point - month]"));
		assertTrue(shown, shown.contains("[Weather] [Ha Noi] [18°C]"));
		// Call 1 of "lu.ls" carries ty 2.
		assertEquals(2, server.calls("lu.ls").get(1).number("ty", 0));

		tap(lookup, "Loyalty points");
		NattyListActivity table = follow();
		waitFor("the table", () -> screen(table).contains("[Points for a free SMS] [5 points] [SMS]"));
		assertTrue(screen(table), screen(table).contains("NattyListActivity \"Loyalty points\": [Data] [Price] [Unit] [Loyalty points per 10000 VND]"));
		// Going back and closing the finished screens returns to the lookup before its next row is
		// tapped.
		back(table);
		closeFinished();

		tap(lookup, "Da Nang");
		ViewPagerActivity days = follow();
		waitFor("the forecast", () -> screen(days).contains("[Tuesday]"));
		assertEquals("Da Nang", days.getSupportActionBar().getTitle());
		// The Da Nang forecast is asked for by "wt.dt2" with id "2", and the pager takes the city
		// as its title.
		assertEquals("2", server.calls("wt.dt2").get(0).text("id", null));
	}

	@Test
	public void aFailedForecastShowsRetryAndRetryLoadsItAgain() {
		server.failNext("wt.dt1", 1, "Try later");
		NattyListActivity lookup = lookup();
		tap(lookup, "Weather");
		ViewPagerActivity days = follow();
		// The retry view is inside the pager's current page, found through NewsJobsTest.current.
		View page = current(days);
		View retry = page.findViewById(android.R.id.empty);
		waitFor("the retry", () -> retry.isShown());
		retry.performClick();
		waitFor("the forecast", () -> screen(days).contains("[Wednesday]"));
		// Two calls in all: the failed one and the retry.
		assertEquals(2, server.calls("wt.dt1").size());
		assertEquals("Ha Noi", days.getSupportActionBar().getTitle());
	}
}
