/*
 * Drives the film store end to end against the test server: the home reached from the main grid,
 * category rows and paged lists, favourites, a film's page with its tabs and preview, buying and
 * replaying, orders, and search. It also holds the static helpers grid, row and press, which
 * EbookJobsTest imports as well. Each step clicks or long-presses a view, or presses a dialog
 * button through press. It then polls with waitFor or asserts on toasts, started activities,
 * FilmBuyDao rows and the requests the server recorded.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Call;
import unnamed.FilmBuyDao;
import unnamed.FilmItem;
import unnamed.StringUtils;

/** The film store (issue 16): its home from the main grid, a film's page, buying and playing, search, favourites and orders. */
public class FilmJobsTest extends AppTest {
	/**
	 * The exact toast text for an unpaid film buy; it is compared with equals.
	 */
	private static final String UNPAID = "Register to the VinaBox film service to buy this film.";

	/** The main menu's entertainment grid, cell 11: the film home, a row per category. */
	private FilmHomeActivity filmHome() {
		// Cell 11 is clicked through its child view and position; the helper returns once three
		// category rows exist.
		GridView grid = grid(login().getWindow().getDecorView());
		grid.performItemClick(grid.getChildAt(11), 11, 0);
		FilmHomeActivity home = follow();
		waitFor("the category rows", () -> ((ViewGroup) home.findViewById(R.id.slider_title)).getChildCount() == 3);
		return home;
	}

	/**
	 * Depth-first search for the first GridView holding exactly 12 items, checking a view before
	 * its children. The loop stops at the first match, and null comes back when none exists. For
	 * example, the decor view is tested, then each child subtree in order until one returns a
	 * grid.
	 */
	static GridView grid(View view) {
		if (view instanceof GridView && ((GridView) view).getCount() == 12) {
			return (GridView) view;
		}
		GridView found = null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = grid(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	/**
	 * Takes the row at index and looks up the list with listId inside it, so the same helper
	 * serves both stores' row layouts.
	 */
	static AdapterView<?> row(ViewGroup rows, int index, int listId) {
		return (AdapterView<?>) rows.getChildAt(index).findViewById(listId);
	}

	/**
	 * After the click on the latest AlertDialog's button, the main looper is idled so tasks queued
	 * by the click run before the caller asserts.
	 */
	static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The detail page counts as loaded once getInfoText is no longer null.
	 */
	private FilmDetailActivity open(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
		FilmDetailActivity detail = follow();
		waitFor("the film's details", () -> FilmDetailActivity.getInfoText(detail) != null);
		return detail;
	}

	@Test
	public void filmHomeShowsEachCategorysFilmsAndItsHeaderPagesThroughTheCategory() {
		FilmHomeActivity home = filmHome();
		String shown = screen(home);
		assertTrue(shown, shown.contains("[Action] [Clash] [The Rebel]") && shown.contains("[Comedy] [Lucky Uncle] [Wedding Chaos] [Taxi Days] [Cartoon] [Little Buffalo] [Moon Cake Tale]"));
		// The second fi.ls request is the Comedy row: category id 2 with a page size of 12.
		Call comedy = server.calls("fi.ls").get(1);
		assertEquals(2L, comedy.number("cid", 0));
		assertEquals(12L, comedy.number("ps", 0));

		((ViewGroup) home.findViewById(R.id.slider_title)).getChildAt(0).findViewById(0).performClick();
		ViewPagerActivity pages = follow();
		ListView action = (ListView) pages.findViewById(R.id.list);
		// Tapping position 10, the last of the first 11 rows, loads the next page and brings the
		// count to 13. The second fi.ls.1 request asks for page index 1, and row 11 is that page's
		// first film, Storm Hunter.
		waitFor("the first page", () -> action.getCount() == 11);
		action.performItemClick(null, 10, 0);
		waitFor("the second page", () -> action.getCount() == 13);
		assertEquals(1L, server.calls("fi.ls.1").get(1).number("pi", -1));
		assertEquals("Storm Hunter", ((FilmItem) action.getItemAtPosition(11)).title);
	}

	/** A long press saves the film once however often it is saved; the menu's favourites list it. */
	@Test
	public void aFilmIsSavedToTheFavouritesOnce() {
		FilmHomeActivity home = filmHome();
		// Comedy item 1 is long-pressed and confirmed twice, with the same toast each time, yet
		// favourites must list Wedding Chaos once.
		AdapterView<?> comedy = row((ViewGroup) home.findViewById(R.id.slider_title), 1, R.id.preview_elements);
		for (int i = 0; i < 2; i++) {
			comedy.getOnItemLongClickListener().onItemLongClick(comedy, comedy.getChildAt(1), 1, 0);
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals("Added to favorites.", ShadowToast.getTextOfLatestToast());
		}
		shadowOf(home).clickMenuItem(R.id.menu_film_favorite);
		NattyListActivity favourites = follow();
		ListView list = (ListView) favourites.findViewById(R.id.list);
		waitFor("the favourites", () -> list.getCount() == 1);
		assertTrue(screen(favourites), screen(favourites).contains("\"Favorite films\": [Wedding Chaos] [Vietsub] [USA] [HD]"));
	}

	@Test
	public void theFilmPageShowsItsSheetAndContentAndPlaysThePreview() {
		FilmHomeActivity home = filmHome();
		// Row 0, item 1 is The Rebel, whose detail request uses id 102.
		FilmDetailActivity detail = open(row((ViewGroup) home.findViewById(R.id.slider_title), 0, R.id.preview_elements), 1);
		assertEquals(102L, server.calls("fi.dt").get(0).number("id", 0));
		// The info and content tabs each open a dialog that is dismissed before the next tab. The
		// favourite tab only toasts and marks the film in the stats tracker.
		detail.findViewById(R.id.tabInfo).performClick();
		String sheet = screen(detail);
		assertTrue(sheet, sheet.contains("[The Rebel\nDirector: Victor Vu\nActors: Johnny Tri Nguyen, Hoai Linh\n"));
		assertTrue(sheet, sheet.contains("Price: 15.000\nYear: 2006\nLength: 93 min]"));
		ShadowDialog.getLatestDialog().dismiss();
		detail.findViewById(R.id.tabContent).performClick();
		assertTrue(screen(detail), screen(detail).contains("| dialog: [The Rebel: the story of action."));
		ShadowDialog.getLatestDialog().dismiss();
		detail.findViewById(R.id.tabFavorite).performClick();
		assertEquals("Added to favorites.", ShadowToast.getTextOfLatestToast());
		assertTrue(FilmDetailActivity.getStatsTracker(detail).isFilmFavorite(FilmDetailActivity.getMovie(detail)));

		// Play starts VideoViewBuffer on the preview file rather than the full film.
		detail.findViewById(R.id.play_button).performClick();
		Intent preview = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoViewBuffer.class.getName(), preview.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/files/film-102-preview.mp4", preview.getStringExtra("url"));
	}

	/** A priced film asks first; unpaid, the buy stores nothing; paid, the film is stored, plays, and is listed as ordered. */
	@Test
	public void aPaidBuyStoresThePlayingFilmAndAnUnpaidOneNothing() {
		FilmHomeActivity home = filmHome();
		FilmDetailActivity detail = open(row((ViewGroup) home.findViewById(R.id.slider_title), 0, R.id.preview_elements), 1);
		// Unpaid, the priced film asks first, and confirming gives the refusal toast, starts no
		// player and stores no FilmBuyDao row.
		detail.findViewById(R.id.tabBuy).performClick();
		assertTrue(screen(detail), screen(detail).contains("| dialog: [The Rebel] [This costs 15.000. Do you want to buy it?]"));
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor("the unpaid answer", () -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
		FilmBuyDao bought = new FilmBuyDao(app).open();
		assertTrue(bought.getAll().isEmpty());

		// Once paid, the same confirmation starts the player on the full film-102.mp4 and stores
		// exactly this film.
		server.setPaid(USER, true);
		detail.findViewById(R.id.tabBuy).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		Intent[] played = new Intent[1];
		waitFor("the film playing", () -> (played[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(server.baseUrl() + "/files/film-102.mp4", played[0].getStringExtra("url"));
		assertEquals(1, bought.getAll().size());
		assertTrue(bought.contains(FilmDetailActivity.getMovie(detail)));
		bought.close();

		// A bought film plays at once with no dialog, so the next started activity can be read
		// without waiting. By now the server has recorded two fi.buy requests.
		detail.findViewById(R.id.tabBuy).performClick();
		assertEquals(server.baseUrl() + "/files/film-102.mp4", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
		assertEquals(2, server.calls("fi.buy").size());

		// The orders list reuses the fi.buy command with the order label and must show The Rebel.
		NattyListActivity orders = start(StringUtils.createIntent(app, "fi.buy", app.getString(R.string.order_code)));
		waitFor("the ordered films", () -> screen(orders).contains("[The Rebel] [Vietsub] [USA]"));
	}

	/** The menu's search: the films whose title matches, a page at a time; a tap opens one, a long press saves it; an empty keyword is refused. */
	@Test
	public void aSearchPagesThroughTheMatchingFilms() {
		FilmHomeActivity home = filmHome();
		shadowOf(home).clickMenuItem(R.id.menu_menu_search);
		NattyListActivity search = follow();
		// With the field empty, the search only toasts and sends no fi.sr request.
		search.findViewById(R.id.buttonSearch).performClick();
		assertEquals("Enter a name to search for.", ShadowToast.getTextOfLatestToast());
		assertTrue(server.calls("fi.sr").isEmpty());

		((EditText) search.findViewById(R.id.titleSearch)).setText(" e ");
		search.findViewById(R.id.buttonSearch).performClick();
		ListView found = (ListView) search.findViewById(R.id.list);
		waitFor("the first page", () -> found.getCount() == 11);
		assertTrue(((CheckBox) search.findViewById(R.id.filterBox1)).isChecked());
		found.performItemClick(null, 10, 0);
		waitFor("the second page", () -> found.getCount() == 13);
		Call second = server.calls("fi.sr").get(1);
		assertEquals("e", second.text("key", null));
		assertEquals(2L, second.number("ty", 0));
		assertEquals(1L, second.number("pi", -1));
		assertEquals("Moon Cake Tale", ((FilmItem) found.getItemAtPosition(11)).title);

		// A long press on a result saves it like the home rows do, and tapping row 0 opens the
		// detail for id 102.
		found.getOnItemLongClickListener().onItemLongClick(found, null, 11, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Added to favorites.", ShadowToast.getTextOfLatestToast());
		found.performItemClick(null, 0, 0);
		FilmDetailActivity detail = follow();
		waitFor("the film's details", () -> FilmDetailActivity.getInfoText(detail) != null);
		assertEquals(102L, server.calls("fi.dt").get(0).number("id", 0));
	}
}
