/*
 * Robolectric tests of news, relax and funny stories, advice and the two readers:
 * ViewPagerActivity, whose pages hold web_view, and WebActivity, which holds webView. Screens are
 * reached through open (login plus a main menu cell), through the side menu, or by starting an
 * intent directly. They are driven with tap, which finds text on screen, and read through
 * screen(...) and html(...), the last HTML loaded into a WebView with loadDataWithBaseURL. The
 * test server's recorded calls check request parameters such as cid, pi and id. After back,
 * closeFinished runs before the next tap, so that follow picks up the next screen started.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** News, articles, relax and funny stories, advice and the web reader (issue 22). */
public class NewsJobsTest extends AppTest {
	/** The screen a cell of the main menu opens (page 0: VinaPhone services, 1: entertainment). */
	static <T extends Activity> T open(AppTest test, int page, int cell) {
		// Logs in, taps the cell and returns the activity that the tap started, cast to the
		// caller's type.
		test.tapMainMenu(test.login(), page, cell);
		return test.follow();
	}

	/** Taps the shown text as a finger would: its list item, or the clickable view around it. */
	static void tap(Activity activity, String text) {
		// Walks up from the view holding the text. At each level, a parent that is an AdapterView
		// gets an item click at the view's position; otherwise a view with a click listener gets
		// clicked. If no level matches, nothing is clicked.
		View view = find(activity.getWindow().getDecorView(), text);
		// On failure, the message includes the screen dump so the missing text can be seen.
		assertNotNull(text + " in " + screen(activity), view);
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				list.performItemClick(v, list.getPositionForView(v), 0);
				return;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
		}
	}

	private static View find(View view, String text) {
		// Only TextViews that are shown and whose text matches exactly count. The view itself is
		// checked before its children, depth-first.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The page the pager shows now. */
	static View current(ViewPagerActivity pager) {
		ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
		// Takes the fragment that the adapter returns for the current index, then that fragment's
		// view.
		return ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
	}

	/** The HTML the web view of the screen or page shows last ("" before any). */
	static String html(View root, int webViewId) {
		WebView web = (WebView) root.findViewById(webViewId);
		// Returns "" when nothing has been loaded, so callers can use contains without a null
		// check.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Unlike the music tests' press, this does not run the main looper after the click.
	 */
	static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
	}

	@Test
	public void newsShowsEachCategoryAndOpensItsArticlesAndItsPages() {
		NattyListActivity news = open(this, 1, 0);
		// Polling for the last category means every category has loaded. The full text then checks
		// the order of categories, titles and dates.
		waitFor("the last category", () -> screen(news).contains("[VinaPhone news]"));
		assertTrue(screen(news), screen(news).contains("[World] [More] [Leaders meet for the climate summit] [16/12/2024] "
				+ "[Floods close the northern roads] [15/12/2024] [New bridge opens over the river] [14/12/2024] [Technology] [More] "
				+ "[A phone that folds twice] [16/12/2024] [Faster mobile data next year] [13/12/2024] [VinaPhone news] [More] "
				+ "[VinaPhone opens ten new shops] [16/12/2024]"));
		// There is one ns.ls call per category; the second call carries cid "2", and vn.ls is
		// called once.
		assertEquals("2", server.calls("ns.ls").get(1).text("cid", null));
		assertEquals(1, server.calls("vn.ls").size());

		// Tapping an article opens the pager reader, titled "Related news".
		tap(news, "Floods close the northern roads");
		ViewPagerActivity article = follow();
		waitFor("the article", () -> html(current(article), R.id.web_view).contains("Heavy rain closed three roads"));
		assertTrue(html(current(article), R.id.web_view).contains("<strong>Floods close the northern roads</strong>"));
		assertEquals("Related news", article.getSupportActionBar().getTitle());
		back(article);
		closeFinished();

		// Tapping a category name opens a page listing that category's articles, with the category
		// as its title.
		tap(news, "Technology");
		ViewPagerActivity pages = follow();
		waitFor("the category's page", () -> screen(pages).contains("[A phone that folds twice] [16/12/2024] [Faster mobile data next year]"));
		assertEquals("Technology", pages.getSupportActionBar().getTitle());
	}

	@Test
	public void theOperatorsBulletinsOpenFromTheNewsHome() {
		NattyListActivity news = open(this, 1, 0);
		waitFor("the bulletins", () -> screen(news).contains("[VinaPhone opens ten new shops]"));
		tap(news, "VinaPhone opens ten new shops");
		ViewPagerActivity bulletin = follow();
		waitFor("the bulletin", () -> html(current(bulletin), R.id.web_view).contains("Ten new VinaPhone shops open this month."));
		back(bulletin);
		closeFinished();

		tap(news, "VinaPhone news");
		ViewPagerActivity pages = follow();
		waitFor("the category's page", () -> screen(pages).contains("[VinaPhone opens ten new shops] [16/12/2024] [Double data for new subscribers]"));
	}

	@Test
	public void articleReaderSwipesAndSetsItsFontImagesAndFullScreen() {
		// Services cell 5 lists the operator's news.
		NattyListActivity news = open(this, 0, 5);
		waitFor("the VinaPhone news", () -> screen(news).contains("[Roaming now reaches forty countries] [14/12/2024]"));
		tap(news, "Double data for new subscribers");
		ViewPagerActivity reader = follow();
		waitFor("the article", () -> html(current(reader), R.id.web_view).contains("double data for three months"));

		((ViewPager) reader.findViewById(R.id.pager)).setCurrentItem(2);
		View page = current(reader);
		waitFor("the next article", () -> html(page, R.id.web_view).contains("roaming now works in forty countries"));
		// Each tap reloads the HTML with the next size: 14, 16, 18 and then back to 12.
		for (String size : new String[] {"14px", "16px", "18px", "12px"}) {
			page.findViewById(R.id.action_font_size).performClick();
			assertTrue(size, html(page, R.id.web_view).contains("font-size:" + size));
		}
		// The image button toggles display:none on and off. The toggle action then hides the
		// action bar.
		page.findViewById(R.id.action_image).performClick();
		assertTrue(html(page, R.id.web_view).contains("display:none"));
		page.findViewById(R.id.action_image).performClick();
		assertFalse(html(page, R.id.web_view).contains("display:none"));
		page.findViewById(R.id.action_toggle_action).performClick();
		assertFalse(reader.getSupportActionBar().isShowing());
	}

	@Test
	public void webReaderShowsTheVinaPhoneNewsWithItsFontWrapAndFullScreen() {
		MainActivity main = login();
		main.findViewById(R.id.subitem_7).performClick();
		WebActivity web = follow();
		waitFor("the page", () -> html(web.getWindow().getDecorView(), R.id.webView).contains("Ten new VinaPhone shops"));
		// Side menu item 7 opens WebActivity, which asks vn.dt for id 1; btn_next stays invisible.
		assertEquals(1L, server.calls("vn.dt").get(0).number("id", 0));
		assertEquals(View.INVISIBLE, web.findViewById(R.id.btn_next).getVisibility());
		// btn_favorite reloads the page at font-size 14px, btn_mail drops word-wrap and btn_layout
		// hides the action bar.
		web.findViewById(R.id.btn_favorite).performClick();
		assertTrue(html(web.getWindow().getDecorView(), R.id.webView).contains("font-size:14px"));
		web.findViewById(R.id.btn_mail).performClick();
		assertFalse(html(web.getWindow().getDecorView(), R.id.webView).contains("word-wrap"));
		web.findViewById(R.id.btn_layout).performClick();
		assertFalse(web.getSupportActionBar().isShowing());
	}

	@Test
	public void webReaderStepsThroughTheStoriesAndStopsAtBothEnds() {
		NattyListActivity relax = open(this, 1, 3);
		tap(relax, "Mini news");
		NattyListActivity stories = follow();
		waitFor("the stories", () -> screen(stories).contains("[A minute of news] [7 views] [Two minutes of news] [5 views]"));
		// The next dt.rel call fails with this message, so the first load shows it as a toast.
		// Tapping the empty view loads the story again.
		server.failNext("dt.rel", 1, "The story is not available now.");
		tap(stories, "A minute of news");
		WebActivity web = follow();
		waitFor("the failure", () -> "The story is not available now.".equals(ShadowToast.getTextOfLatestToast()));
		web.findViewById(android.R.id.empty).performClick();
		waitFor("the story", () -> html(web.getWindow().getDecorView(), R.id.webView).contains("The short news of the day."));

		// Three dt.rel calls in all: the failed one, the retry and the next story, whose id is
		// "532". So previous on the first story and next on the last make no request.
		web.findViewById(R.id.btn_prev).performClick();
		web.findViewById(R.id.btn_next).performClick();
		waitFor("the next story", () -> html(web.getWindow().getDecorView(), R.id.webView).contains("The longer news of the day."));
		assertTrue(html(web.getWindow().getDecorView(), R.id.webView).contains("<strong>Two minutes of news</strong>"));
		web.findViewById(R.id.btn_next).performClick();
		assertEquals(3, server.calls("dt.rel").size());
		assertEquals("532", server.calls("dt.rel").get(2).text("id", null));
	}

	@Test
	public void relaxHomeOpensItsStoryListsAndCategories() {
		NattyListActivity relax = open(this, 1, 3);
		assertTrue(screen(relax), screen(relax).contains("[Jokes] [More] [Mini news] [Health] [Technology] [Top 24] [SVT] [More] [SVT] "
				+ "[Top 10] [Phuong Te] [Life lessons] [More] [E-games] [Travel]"));
		// Travel opens its categories through rel.cat with cid "375"; Beaches then opens its story
		// list.
		tap(relax, "Travel");
		NattyListActivity travel = follow();
		waitFor("the categories", () -> screen(travel).contains("[Travel tips] [Beaches] [Mountains]"));
		assertEquals("375", server.calls("rel.cat").get(0).text("cid", null));
		tap(travel, "Beaches");
		NattyListActivity beaches = follow();
		waitFor("the stories", () -> screen(beaches).contains("NattyListActivity \"Beaches\": [The quiet beach] [22 views]"));
		back(beaches);
		closeFinished();
		back(travel);
		closeFinished();

		// Jokes opens every category, requested with cid "0".
		tap(relax, "Jokes");
		NattyListActivity all = follow();
		waitFor("every category", () -> screen(all).contains("[School jokes] [Office jokes] [Short stories]"));
		assertEquals("0", server.calls("rel.cat").get(1).text("cid", null));
	}

	@Test
	public void funnyStoriesShowTheGridAndTheStoriesOfEachCategory() {
		NattyListActivity funny = open(this, 1, 4);
		waitFor("the story lists", () -> screen(funny).contains("[Love stories] [Letters from the north]"));
		assertTrue(screen(funny), screen(funny).contains("[Funny stories] [SCHOOL JOKES] [OFFICE JOKES] [Short stories] "
				+ "[The last bus] [The old clock] [Rain at noon] [Love stories]"));
		// The funny home makes two rel.cat calls, with cids "118" and "255".
		assertEquals("118", server.calls("rel.cat").get(0).text("cid", null));
		assertEquals("255", server.calls("rel.cat").get(1).text("cid", null));

		// A story from the grid opens in the pager reader; a category heading opens its story
		// list, titled "Office jokes".
		tap(funny, "The old clock");
		ViewPagerActivity reader = follow();
		waitFor("the story", () -> html(current(reader), R.id.web_view).contains("The old clock stopped"));
		back(reader);
		closeFinished();

		tap(funny, "OFFICE JOKES");
		NattyListActivity office = follow();
		waitFor("the stories", () -> screen(office).contains("NattyListActivity \"Office jokes\": [The meeting about meetings] [64 views]"));
	}

	@Test
	public void theNewsTabsAndTheStoryMenusLeadToTheirLists() {
		// No screen of the app opens FixedTabActivity "ns" or FixedListActivity "rel.cat": started as their intents are.
		login();
		// Started directly with cmd "ns" and ps 1. Tapping a category lists its news, asking ns.ls
		// for page 0.
		FixedTabActivity tabs = start(new Intent(app, FixedTabActivity.class).putExtra("cmd", "ns").putExtra("ps", 1));
		waitFor("the categories tab", () -> screen(tabs).contains("[World] [Technology] [VinaPhone news]"));
		tap(tabs, "Technology");
		NattyListActivity list = follow();
		waitFor("the category's news", () -> screen(list).contains("[A phone that folds twice] [16/12/2024]"));
		assertEquals(0, server.calls("ns.ls").get(0).number("pi", -1));
		tap(list, "Faster mobile data next year");
		ViewPagerActivity reader = follow();
		waitFor("the article", () -> html(current(reader), R.id.web_view).contains("Operators promise faster mobile data"));
		back(reader);
		closeFinished();
		back(list);
		closeFinished();

		// The story menu is started directly with cmd "rel.cat"; Topics leads to a second menu,
		// then to the Mini news list.
		FixedListActivity menu = start(new Intent(app, FixedListActivity.class).putExtra("cmd", "rel.cat"));
		tap(menu, "Topics");
		FixedListActivity stories = follow();
		tap(stories, "Mini news");
		NattyListActivity mini = follow();
		waitFor("the stories", () -> screen(mini).contains("[A minute of news] [7 views]"));
	}

	@Test
	public void adviceListsItsCategoriesQuestionsAndAnswers() {
		NattyListActivity advice = open(this, 1, 2);
		waitFor("the categories", () -> screen(advice).contains("[Love (12 questions)] [Family (8 questions)]"));
		// The advice categories are requested with cid 1. A question opens its answer in
		// WebActivity through dt.ho with sid 11.
		assertEquals(1, server.calls("ho.cat").get(0).number("cid", 0));
		tap(advice, "Love (12 questions)");
		NattyListActivity questions = follow();
		waitFor("the questions", () -> screen(questions).contains("[How do I say sorry?] [Should I call first?] [Is it too late to write?]"));
		tap(questions, "Should I call first?");
		WebActivity answer = follow();
		waitFor("the answer", () -> html(answer.getWindow().getDecorView(), R.id.webView).contains("Call when you have something to say."));
		assertEquals(11, server.calls("dt.ho").get(0).number("sid", 0));
	}
}
