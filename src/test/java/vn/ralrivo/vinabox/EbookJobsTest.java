/*
 * Drives the ebook store end to end against the test server: the home reached from the main grid,
 * category rows and pages, the library, search, buying or subscribing, downloading and reading the
 * PDF. It borrows grid, row and press from FilmJobsTest, so both stores reach grid cells, row
 * lists and dialog buttons the same way. Most steps click a view and then poll with waitFor until
 * a view count, toast, started service or recorded server call shows the result. The
 * ShadowPdfRenderer shadows are registered for the whole class, and the reader test is the one
 * that opens a PDF.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.ralrivo.vinabox.FilmJobsTest.grid;
import static vn.ralrivo.vinabox.FilmJobsTest.press;
import static vn.ralrivo.vinabox.FilmJobsTest.row;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.artifex.mupdfdemo.MuPDFActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.ContactItem;
import unnamed.EbookBuyDao;
import unnamed.StringUtils;

/** The ebook store (issue 17): its home from the main grid, a book's page, buying or subscribing, downloading and reading. */
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class EbookJobsTest extends AppTest {
	// The exact toast text for an unpaid buy attempt; it is compared with equals, so any change to
	// the message breaks the tests.
	private static final String UNPAID = "Register to the VinaBox ebook service to buy this book.";

	/** The main menu's entertainment grid, cell 10: the ebook home, a row per category. */
	private EbookHomeActivity ebookHome() {
		// Waits until the feed holds three category rows, so callers can index rows 0 to 2
		// directly.
		GridView grid = grid(login().getWindow().getDecorView());
		grid.performItemClick(grid.getChildAt(10), 10, 0);
		EbookHomeActivity home = follow();
		waitFor("the category rows", () -> rows(home).getChildCount() == 3);
		return home;
	}

	// The feed's children are the category rows; row then finds the book list inside a given row.
	private static ViewGroup rows(EbookHomeActivity home) {
		return (ViewGroup) home.findViewById(R.id.ebook_home_feed);
	}

	// The page counts as loaded once getPrice no longer returns -1.
	private EbookDetailActivity open(EbookHomeActivity home, int category, int position) {
		AdapterView<?> books = row(rows(home), category, R.id.ebook_home_item_list);
		books.performItemClick(books.getChildAt(position), position, 0);
		EbookDetailActivity detail = follow();
		waitFor("the book's details", () -> EbookDetailActivity.getPrice(detail) != -1);
		// The queue is drained here so later getNextStartedService checks see only services
		// started by the book page, as the assertNull after the unpaid attempts needs.
		while (shadowOf(app).getNextStartedService() != null) {
			// the push registration of the login
		}
		return detail;
	}

	@Test
	public void ebookHomeShowsEachCategorysBooksAndItsHeaderOpensTheCategory() {
		EbookHomeActivity home = ebookHome();
		String shown = screen(home);
		assertTrue(shown, shown.contains("[Science] [Stars and Seas] [Numbers Everywhere] [Rice and Rivers] [Children] [Cricket Adventures]"));
		// The second eb.ls request must have asked for category id 12.
		assertEquals(12L, server.calls("eb.ls").get(1).number("cid", 0));

		// The view with id 1 in row 1 is the category header; tapping it opens paged lists, where
		// Science must hold four books.
		rows(home).getChildAt(1).findViewById(1).performClick();
		ViewPagerActivity pages = follow();
		ListView science = (ListView) pages.findViewById(R.id.list);
		waitFor("the Science books", () -> science.getCount() == 4);
		assertTrue(screen(pages), screen(pages).contains("\"Science\": [Stars and Seas] [Author: Tran Thanh Van] [Stars and Seas by Tran Thanh Van.]"));
	}

	/** A long press, again, and the book page's save: the library (the home's menu) holds the book once. */
	@Test
	public void theLibraryHoldsEachBookOnce() {
		EbookHomeActivity home = ebookHome();
		// Row 0, item 2 is long-pressed and confirmed twice, and each time the same toast appears.
		// The detail page's save then adds it a third way, yet the library must list exactly one
		// book.
		AdapterView<?> novels = row(rows(home), 0, R.id.ebook_home_item_list);
		for (int i = 0; i < 2; i++) {
			novels.getOnItemLongClickListener().onItemLongClick(novels, novels.getChildAt(2), 2, 0);
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals("Added to favorites.", ShadowToast.getTextOfLatestToast());
		}
		EbookDetailActivity detail = open(home, 0, 2);
		shadowOf(detail).clickMenuItem(R.id.menuItem_save);
		assertEquals("Saved to your library.", ShadowToast.getTextOfLatestToast());

		NattyListActivity library = start(StringUtils.createIntent(app, "eb.fvr", 0, app.getString(R.string.eb_library)));
		ListView books = (ListView) library.findViewById(R.id.list);
		waitFor("the library", () -> books.getCount() == 1);
		assertEquals("The Sorrow of War", ((ContactItem) books.getItemAtPosition(0)).title);
	}

	@Test
	public void aSearchListsTheBooksByTitleOrAuthor() {
		EbookHomeActivity home = ebookHome();
		// The padded query must reach the server trimmed as nguyen, and it matches two books, with
		// The Tale of Kieu first.
		EbookHomeActivity.getSearchView(home).setQuery(" nguyen ", true);
		NattyListActivity found = follow();
		ListView books = (ListView) found.findViewById(R.id.list);
		waitFor("the results", () -> books.getCount() == 2);
		assertEquals("nguyen", server.calls("eb.sr").get(0).text("key", null));
		assertEquals("The Tale of Kieu", ((ContactItem) books.getItemAtPosition(0)).title);
	}

	/** A priced book: its price and blurb; buying or subscribing unpaid records nothing; subscribed, the book downloads and is recorded. */
	@Test
	public void aPricedBookIsBoughtBySubscribingOnceTheUserPays() {
		// Row 0, item 1 is a priced book, shown as 5000 VND on the page and as 5.000 VND in the
		// dialog.
		EbookDetailActivity detail = open(ebookHome(), 0, 1);
		assertTrue(screen(detail), screen(detail).contains("[Dumb Luck] [Author: Vu Trong Phung] [Price: 5000 VND] [Buy]"));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.ebook_detail_brief)).getLastLoadDataWithBaseURL().data.contains("<b>Dumb Luck</b> by Vu Trong Phung."));

		detail.findViewById(R.id.ebook_detail_buy).performClick();
		assertTrue(screen(detail), screen(detail).contains("| dialog: [Dumb Luck] [This book costs 5.000 VND. Buy it, or register for the ebook package.]"));
		// The positive button buys and the negative one subscribes. Unpaid, each gives its own
		// refusal toast, starts no service and leaves EbookBuyDao empty.
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor("the unpaid answer", () -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.ebook_detail_buy).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		waitFor("the unpaid subscription", () -> "Register to the VinaBox service to subscribe to ebooks.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedService());
		EbookBuyDao bought = new EbookBuyDao(app).open();
		assertTrue(bought.getAll().isEmpty());

		// Once the server marks the user paid, subscribing starts the download service with the
		// file URL as dl and the title plus .pdf as na.
		server.setPaid(USER, true);
		detail.findViewById(R.id.ebook_detail_buy).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		Intent[] download = new Intent[1];
		waitFor("the download", () -> (download[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals(server.baseUrl() + "/files/book.pdf", download[0].getStringExtra("dl"));
		assertEquals("Dumb Luck.pdf", download[0].getStringExtra("na"));
		// The second eb.buy request carries book id 202; the book is then recorded once and the
		// page switches to Free download.
		assertEquals(202L, server.calls("eb.buy").get(1).number("id", 0));
		assertTrue(bought.contains(EbookDetailActivity.getBook(detail)));
		assertEquals(1, bought.getAll().size());
		bought.close();
		assertTrue(screen(detail), screen(detail).contains("[Free] [Free download]"));

		// Reopened from the purchased list, the book still shows price 5000, yet its button goes
		// straight to a third eb.buy request with no dialog.
		NattyListActivity purchased = start(StringUtils.createIntent(app, "eb.br", app.getString(R.string.eb_buy_code)));
		ListView books = (ListView) purchased.findViewById(R.id.list);
		waitFor("the purchased books", () -> books.getCount() == 1);
		books.performItemClick(null, 0, 0);
		EbookDetailActivity again = follow();
		waitFor("the book's details", () -> EbookDetailActivity.getPrice(again) == 5000);
		again.findViewById(R.id.ebook_detail_buy).performClick();
		waitFor("the download without asking", () -> server.calls("eb.buy").size() == 3);
	}

	/** A free book downloads; its button then opens the PDF in the reader with its pages, and my books list it. */
	@Test
	public void aDownloadedBookOpensInTheReaderWithItsPages() {
		// Mounted external storage is set up because the download is written under its
		// downloadDir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EbookDetailActivity detail = open(ebookHome(), 0, 0);
		detail.findViewById(R.id.ebook_detail_buy).performClick();
		Intent[] download = new Intent[1];
		waitFor("the download", () -> (download[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals("Downloading the book…", ShadowToast.getTextOfLatestToast());
		// The captured intent is run through a service built by hand, with flags 0 and start id 1.
		Robolectric.buildService(DownloadService.class, download[0]).create().startCommand(0, 1);
		File book = new File(new File(Environment.getExternalStorageDirectory(), AppConstants.downloadDir), "The Tale of Kieu.pdf");
		// The download counts as complete when the file has the same length as the stub server's
		// book.pdf.
		waitFor("the downloaded book", () -> book.length() == new File("stubs/server/files/book.pdf").length());

		// Once the file exists, the same button opens the reader with the file's absolute path as
		// data. Its content view's first child lists the PDF's two pages.
		detail.findViewById(R.id.ebook_detail_buy).performClick();
		MuPDFActivity reader = follow();
		assertEquals(book.getAbsolutePath(), reader.getIntent().getData().toString());
		ListView pages = (ListView) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pages.getAdapter().getCount());

		// The my-books list, built with eb.mf, must show the downloaded file's name.
		NattyListActivity mine = start(StringUtils.createIntent(app, "eb.mf", 0, app.getString(R.string.eb_myfeed)));
		waitFor("my books", () -> screen(mine).contains("The Tale of Kieu.pdf"));
	}
}
