/*
 * Exercises the app's local SQLite stores under Robolectric, with a real application context,
 * calling them the way the screens do. Each test opens a store, adds rows built by song() or
 * film() or by hand, lists them and deletes by the rowId the listing returns. The audio and SMS
 * tests check that their stores cap the number of rows and drop the oldest ones. The other tests
 * check that listings come newest first and that contains or is...Favorite follows every add and
 * delete.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local SQLite stores, called as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	/**
	 * Robolectric's application; every store below is built on it.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each n gives a different id, title and pair of URLs, so no two songs collide.
	 */
	private static LotteryItem song(int n) {
		LotteryItem item = new LotteryItem();
		item.id = "s" + n;
		item.title = "Song " + n;
		item.artistName = "Singer";
		item.urlRt = "http://host/" + n + "-rt.mp3";
		item.urlFt = "http://host/" + n + ".mp3";
		return item;
	}

	@Test
	public void audioFavoritesKeepTheNewestFiftyNewestFirst() {
		// open() returns the store itself, so it can be chained to the constructor.
		FavoriteStore store = new FavoriteStore(context).open();
		// 51 songs against a cap of 50, so exactly one must go.
		for (int n = 1; n <= 51; n++) {
			store.addFavorite(song(n));
		}
		ArrayList favorites = store.getFavorites();
		// Newest first: index 0 is song 51 and index 49 is song 2, so song 1 is the one that was
		// dropped.
		assertEquals(50, favorites.size());
		assertEquals("Song 51", ((LotteryItem) favorites.get(0)).title);
		assertEquals("s2", ((LotteryItem) favorites.get(49)).id);
		assertFalse(store.containsFavorite(song(1)));
		// Removal goes by the rowId the store filled in when listing, not by the song's id.
		assertTrue(store.removeFavorite(((LotteryItem) favorites.get(0)).rowId));
		assertFalse(store.containsFavorite(song(51)));
		store.close();
	}

	@Test
	public void smsKeepsTheLastTenMessages() {
		// The constructor alone leaves the store without a database; helper is set first because
		// the database comes from it.
		SmsStore store = new SmsStore(context);
		store.helper = new SmsDbHelper(store.context);
		store.database = store.helper.getWritableDatabase();
		// Eleven messages to numbers "09121" up to "091211".
		for (int n = 1; n <= 11; n++) {
			store.insert("0912" + n, "message " + n);
		}
		// One over the cap of ten, so the oldest message is dropped.
		assertEquals(10, store.count());
		// Ordered by _id descending: the first row is message 11 and the last is message 2, so
		// message 1 is gone.
		Cursor cursor = store.database.query("Sms", new String[] { "_id", "msisdn", "content", "time" },
				null, null, null, null, "_id desc");
		cursor.moveToFirst();
		assertEquals("message 11", cursor.getString(2));
		cursor.moveToLast();
		assertEquals("message 2", cursor.getString(2));
		int oldest = cursor.getInt(0);
		cursor.close();
		// Deleting the oldest kept row by its _id leaves 9.
		store.delete(oldest);
		assertEquals(9, store.count());
	}

	@Test
	public void filmFavoritesAddListAndDelete() {
		FilmFavoriteStore store = new FilmFavoriteStore(context).open();
		FilmItem first = film(7, "First");
		store.addFilm(first);
		// Added after "First", so it lists first.
		store.addFilm(film(8, "Second"));
		ArrayList films = store.getAllFilms();
		assertEquals("Second", ((FilmItem) films.get(0)).title);
		assertTrue(store.isFilmFavorite(first));
		// films.get(1) is "First"; deleting it by rowId makes isFilmFavorite false for the same
		// item.
		store.deleteFilm(((FilmItem) films.get(1)).rowId);
		assertFalse(store.isFilmFavorite(first));
		assertEquals(1, store.getItemCount());
		store.close();
	}

	@Test
	public void boughtFilmsAreFoundAgain() {
		FilmBuyDao dao = new FilmBuyDao(context).open();
		FilmItem film = film(9, "Bought");
		// contains() finds the film again after insert; deleteById with the listed rowId removes
		// it.
		dao.insert(film);
		assertTrue(dao.contains(film));
		ArrayList all = dao.getAll();
		assertEquals("Bought", ((FilmItem) all.get(0)).title);
		dao.deleteById(((FilmItem) all.get(0)).rowId);
		assertFalse(dao.contains(film));
		dao.close();
	}

	private static FilmItem film(long id, String title) {
		FilmItem film = new FilmItem();
		film.id = id;
		film.title = title;
		film.country = "VN";
		film.quality = "HD";
		film.sub = "Vietsub";
		film.urlPreview = "http://host/p.mp4";
		return film;
	}

	@Test
	public void gameFavoritesAddListAndDelete() {
		GameFavoriteStore store = new GameFavoriteStore(context).open();
		// Chess is added first, so it lists second, after Go.
		GameFilter game = new GameFilter(0, 5, "Chess", "", "0", "http://host/c.png", 3, 1, "A board game");
		store.addGame(game);
		store.addGame(new GameFilter(0, 6, "Go", "", "0", "http://host/g.png", 0, 0, "Stones"));
		ArrayList games = store.getAllGames();
		assertEquals("Go", ((GameFilter) games.get(0)).name);
		// The description survives the round trip through the table.
		assertEquals("A board game", ((GameFilter) games.get(1)).description);
		assertTrue(store.isGameFavorite(game));
		store.deleteGame(((GameFilter) games.get(1)).rowId);
		assertFalse(store.isGameFavorite(game));
		store.close();
	}

	@Test
	public void ebookLibraryAndPurchasesAddListAndDelete() {
		// Two separate tables over the same ContactItem: deleting the purchase must leave the
		// library entry in place.
		EbookFavoriteDao library = new EbookFavoriteDao(context).open();
		EbookBuyDao bought = new EbookBuyDao(context).open();
		ContactItem book = new ContactItem();
		book.id = 12;
		book.title = "Tales";
		book.authorName = "Author";
		book.avatarUrl = "http://host/t.png";
		library.insert(book);
		bought.insert(book);
		assertEquals("Author", ((ContactItem) library.getAll().get(0)).authorName);
		assertTrue(library.contains(book));
		assertTrue(bought.contains(book));
		bought.deleteById(((ContactItem) bought.getAll().get(0)).rowId);
		assertFalse(bought.contains(book));
		assertTrue(library.contains(book));
		library.close();
		bought.close();
	}
}
