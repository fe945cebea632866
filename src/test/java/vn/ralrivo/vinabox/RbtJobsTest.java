/*
 * Drives the ringback tone store, search, tone lists, player, buying and giving against the test
 * server. device clears the shared data before each test, gives every MediaPlayer source a 30000
 * ms length, and fills the phone's contacts so the player's contact picker can read them. Helpers
 * open the store once its new and hot pages have loaded, find a pager page's list by fragment tag,
 * wait for a screen's row count, and work the player's menus and dialogs. The tests then check the
 * requests the server received and the toasts shown.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static vn.ralrivo.vinabox.MusicJobsTest.press;
import static vn.ralrivo.vinabox.MusicJobsTest.search;
import static vn.ralrivo.vinabox.MusicJobsTest.title;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Ringback tones (issue 14): the store from the main grid, search, the tone lists, the player, buying and giving. */
public class RbtJobsTest extends AppTest {
	/**
	 * The toast each request shows when it succeeds.
	 */
	private static final String DONE = "Your request has been completed.";

	@Before
	public void device() {
		// Cleared so no test sees data kept by an earlier one.
		MyApplication.sharedData = null;
		// Every source reports a 30000 ms duration and no preparation delay, so the preview can
		// start playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		// The phone's contacts: 1 "Lan" with the number 091-200-0003, 2 "Nam" without a number.
		PhoneContacts.install();
		// Added on a fresh database in this order, so the contact with a number gets id 1 and the
		// other id 2, the ids pick passes.
		PhoneContacts.add(app.getContentResolver(), "Lan", "091-200-0003");
		PhoneContacts.add(app.getContentResolver(), "Nam");
	}

	/** The VinaPhone grid's cell 0: the store, its new and hot tones loaded. */
	private RbtActivity store() {
		// Cell 0 of the first grid opens the store; it is ready once the new page has 7 rows and
		// the hot page 10.
		tapMainMenu(login(), 0, 0);
		RbtActivity store = follow();
		waitFor("the new and hot tones", () -> list(store, 0).getCount() == 7 && list(store, 1).getCount() == 10);
		return store;
	}

	/** The list of a page of the store's pager. */
	private static ListView list(RbtActivity store, int page) {
		// Pager pages are found by the tag android:switcher: plus the container id and the page
		// index, with tabcontent as the container id.
		return (ListView) store.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + android.R.id.tabcontent + ":" + page).getView().findViewById(android.R.id.list);
	}

	private ListView rows(Activity screen, int count) {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// Waits for exactly count rows, footer rows included.
		waitFor(count + " rows", () -> list.getCount() == count);
		return list;
	}

	private RbtPlayerActivity open(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
		return follow();
	}

	private void waitForToast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toasts makes the next wait need a newly shown toast, even one with the same
		// text.
		ShadowToast.reset();
	}

	/** Picks a contact from the phone's contacts for the tone. */
	private void pick(RbtPlayerActivity player, int contact) {
		// The caller menu starts a contact pick; returning contacts/ plus the id as the result
		// hands the player that contact.
		shadowOf(player).clickMenuItem(R.id.rbt_play_caller);
		shadowOf(player).receiveResult(nextStarted(), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contact))));
	}

	/** Gives the tone to the number typed into the gift dialog. */
	private void give(RbtPlayerActivity player, String number) {
		shadowOf(player).clickMenuItem(R.id.rbt_play_gift);
		// Waits until the alert holding the input field is shown; an empty number leads to the
		// enter number toast.
		waitFor("the number dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input) != null);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input)).setText(number);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void storeShowsNewHotCategoriesAndSingersAndItsMenu() {
		RbtActivity store = store();
		assertEquals("The boss calls", title(list(store, 0).getChildAt(0)));
		assertEquals("First love", title(list(store, 1).getChildAt(0)));
		// The new tones are asked for with ps 10.
		assertEquals(10L, server.calls("rbt.ls.nw").get(0).number("ps", 0));
		store.findViewById(R.id.tab_layout_2).performClick();
		// With no tone chosen, tab 2 only shows this toast.
		assertEquals("Please choose a ringback tone first.", ShadowToast.getTextOfLatestToast());

		shadowOf(store).clickMenuItem(R.id.btn_social_activities);
		waitForToast("Done successfully.");
		shadowOf(store).clickMenuItem(R.id.btn_social_information);
		waitForToast("Done successfully.");
		// Each social menu item stores one request, so two rows.
		assertEquals(2, server.data().area("rbt").rows("requests").size());
		search(store, R.id.spinner_sort, "ab ");
		// The trailing space does not count, so ab stays under 3 letters.
		assertNull("a search under 3 letters does not search", shadowOf(app).peekNextStartedActivity());

		store.findViewById(R.id.tab_layout_3).performClick();
		waitFor("the categories", () -> list(store, 2).getCount() == 3);
		assertEquals("Love songs", title(list(store, 2).getChildAt(0)));
		store.findViewById(R.id.tab_layout_4).performClick();
		ListView singers = list(store, 3);
		waitFor("the singers", () -> singers.getCount() == 10 + 1);
		singers.performItemClick(singers.getChildAt(0), 0, 0);
		ListView tones = rows(follow(), 2);
		assertEquals("Pick up please", title(tones.getChildAt(1)));
		// A singer row lists its tones by key, with km 3 and key 1.
		assertEquals(3L, server.calls("rbt.ls.key").get(0).number("km", 0));
		assertEquals("1", server.calls("rbt.ls.key").get(0).text("key", ""));

		shadowOf(store).clickMenuItem(R.id.btn_social_setting);
		assertEquals("rbt.ls.mine", nextStarted().getStringExtra("cmd"));
	}

	@Test
	public void searchListsTheKeysTonesAndSearchesAgainInPlace() {
		search(store(), R.id.spinner_sort, "love");
		RbtSearchActivity search = follow();
		ListView found = rows(search, 1);
		assertEquals("First love", title(found.getChildAt(0)));
		// The store's search sends km 0.
		assertEquals(0L, server.calls("rbt.ls.key").get(0).number("km", -1));

		// Searching again in place with under 3 letters sends nothing; the padded key is trimmed
		// to piano and the same list refreshes.
		search(search, R.id.action_settings, "pi");
		assertEquals(1, server.calls("rbt.ls.key").size());
		search(search, R.id.action_settings, " piano ");
		waitFor("the new key's tones", () -> server.calls("rbt.ls.key").size() == 2 && found.getCount() == 1);
		assertEquals("piano", server.calls("rbt.ls.key").get(1).text("key", ""));
		assertEquals("Piano dream", title(found.getChildAt(0)));
	}

	@Test
	public void theFooterComesBackWhenTheStoreIsTurned() {
		store();
		RbtActivity turned = turn();
		turned.findViewById(R.id.tab_layout_2).performClick();
		assertEquals("Please choose a ringback tone first.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryTonesPageToTheLastPageAndARowOpensThePlayer() {
		RbtActivity store = store();
		store.findViewById(R.id.tab_layout_3).performClick();
		waitFor("the categories", () -> list(store, 2).getCount() == 3);
		list(store, 2).performItemClick(list(store, 2).getChildAt(0), 0, 0);
		// 10 tones plus the footer row; clicking position 10, the footer, loads page pi 1, after
		// which the footer goes and 12 tones remain.
		ListView tones = rows(follow(), 10 + 1);
		assertEquals(1L, server.calls("rbt.ls.cat").get(0).number("id", 0));
		tones.performItemClick(null, 10, 0);
		waitFor("the last page, the footer gone", () -> tones.getFooterViewsCount() == 0 && tones.getCount() == 12);
		assertEquals(1L, server.calls("rbt.ls.cat").get(1).number("pi", 0));

		RbtPlayerActivity player = open(tones, 1);
		assertEquals("Forever", player.getSupportActionBar().getTitle());
		assertEquals("Thu Ha", player.getSupportActionBar().getSubtitle());
		player.findViewById(R.id.play_button).performClick();
		// The preview plays the server's tone file.
		waitFor("the preview playing", () -> RbtPlayerActivity.getMediaPlayer(player).isPlaying());
		assertEquals(DataSource.toDataSource(server.baseUrl() + "/files/rbt-tone.mp3"),
				shadowOf(RbtPlayerActivity.getMediaPlayer(player)).getDataSource());
		// The next button moves on to the tone after the one shown.
		player.findViewById(R.id.next_button).performClick();
		assertEquals("Kiss me", player.getSupportActionBar().getTitle());
	}

	@Test
	public void ownTonesAreSetExtendedAndDeleted() {
		RbtActivity store = store();
		shadowOf(store).clickMenuItem(R.id.btn_social_setting);
		RbtPlayerActivity player = open(rows(follow(), 2), 0);
		assertEquals("Forever", player.getSupportActionBar().getTitle());

		// Set succeeds, extending fails for lack of balance, and delete leaves one owned tone
		// after its confirmation.
		shadowOf(player).clickMenuItem(R.id.rbt_play_set);
		waitForToast(DONE);
		assertEquals(2L, server.data().area("rbt").rows("settings").get(0).get("id"));
		shadowOf(player).clickMenuItem(R.id.rbt_play_reset);
		waitForToast("Your account balance is not enough to extend this ringback tone.");
		shadowOf(player).clickMenuItem(R.id.rbt_play_delete);
		press(DialogInterface.BUTTON_POSITIVE);
		waitForToast(DONE);
		assertEquals(1, server.data().area("rbt").rows("owned").size());

		store.findViewById(R.id.tab_layout_2).performClick();
		Intent reopened = nextStarted();
		assertEquals(RbtPlayerActivity.class.getName(), reopened.getComponent().getClassName());
		// After the changes, tab 2 opens the player with id 0.
		assertEquals(0, reopened.getIntExtra("id", -1));
	}

	@Test
	public void otherTonesAreBoughtAfterThePriceAndGivenToATypedOrPickedNumber() {
		RbtPlayerActivity player = open(list(store(), 0), 1);
		shadowOf(player).clickMenuItem(R.id.rbt_play_buy);
		// Pressing OK on the buy prompt leads to the price question checked here; without paid
		// status the buy then fails with the balance toast.
		assertEquals("Buy this ringback tone for 4.000?", shadowOf(press(DialogInterface.BUTTON_POSITIVE)).getMessage().toString());
		waitForToast("Your account balance is not enough to buy this ringback tone.");
		give(player, "");
		waitForToast("Please enter the phone number to give the tone to.");

		// Kept so later checks can tell whether a new alert appears.
		Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
		pick(player, 2);
		waitFor("the contact read", () -> player.contactInfo != null);
		// Runs the main thread's posted work, so any dialog caused by the contact is shown before
		// the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("a contact without a number gets no gift", shown, ShadowAlertDialog.getLatestAlertDialog());
		// One rbt.gi call so far; the contact without a number adds none.
		assertEquals(1, server.calls("rbt.gi").size());

		// Once the user is paid, giving and buying succeed.
		server.setPaid(USER, true);
		give(player, "0912000002");
		waitForToast(DONE);
		pick(player, 1);
		waitFor("the gift question", () -> ShadowAlertDialog.getLatestAlertDialog() != shown
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input) == null);
		assertEquals("Give this ringback tone to the chosen number? Price: 4000 VND", shadowOf(press(DialogInterface.BUTTON_POSITIVE)).getMessage().toString());
		waitForToast(DONE);
		// Calls 1 and 2 carry the typed number and contact 1's number with its dashes removed,
		// 091-200-0003 becoming 0912000003.
		assertEquals("[0912000002, 0912000003]", server.calls("rbt.gi").subList(1, 3).stream().map(c -> c.text("dn", "")).toList().toString());
		assertEquals(16L, server.calls("rbt.gi").get(2).number("id", 0));
		shadowOf(player).clickMenuItem(R.id.rbt_play_buy);
		press(DialogInterface.BUTTON_POSITIVE);
		waitForToast(DONE);
		// The bought tone brings the owned rows to 3.
		assertEquals(3, server.data().area("rbt").rows("owned").size());
	}
}
