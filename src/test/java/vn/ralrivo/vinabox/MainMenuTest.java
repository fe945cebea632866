/*
 * Robolectric tests that log in and drive the main activity's two-page menu grid and its side
 * menu, checking which activity and "cmd" extra each tap starts. The AppTest helpers (login,
 * tapMainMenu, nextStarted, follow, waitFor) run against a test server and the shared PrefStore,
 * so a pref written before login shows up in the screens it drives. The helpers opened and
 * sideMenu turn a started intent into a string that is easy to compare. The tests also cover the
 * second back press that exits, the EULA dialog that comes before the subscribe page, and logout
 * clearing the saved login.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefStore;

/** J3, J4: the main menu's grid and the side menu. */
public class MainMenuTest extends AppTest {

	/**
	 * Turns an explicit intent into "Class cmd". getShortClassName is relative to the package, so
	 * it starts with a dot, which substring(1) drops. For example, NattyListActivity with cmd
	 * "vas.sv" becomes "NattyListActivity vas.sv", and an intent with no cmd extra gives just the
	 * class name.
	 */
	private static String opened(Intent intent) {
		return intent.getComponent().getShortClassName().substring(1)
				+ (intent.hasExtra("cmd") ? " " + intent.getStringExtra("cmd") : "");
	}

	@Test
	public void gridCellsOpenTheirScreensAndClearTheirNewCaption() {
		// Setting pref key "3" to "New" before login gives the entertainment page's cell 3 that
		// caption; the end of the test expects tapping the cell to blank both the caption and the
		// key.
		PrefStore.putString(app, "3", "New");
		MainActivity main = login();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter().getCount());
		List<String> services = new ArrayList<>();
		// Drains the queue of started services; getNextStartedService returns null once it is
		// empty, which ends the loop. This shows that login started LiveLotteryService.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			services.add(i.getComponent().getShortClassName());
		}
		assertTrue(services.contains(".LiveLotteryService"));
		List<String> screens = new ArrayList<>();
		// Page 0 has cells 0 to 7. nextStarted consumes each intent, so the screens are recorded
		// in tap order.
		for (int cell = 0; cell < 8; cell++) {
			tapMainMenu(main, 0, cell);
			screens.add(opened(nextStarted()));
		}
		// Cell 0 of page 1 is tapped on its own so the action bar can be checked for the
		// entertainment title before the remaining cells.
		tapMainMenu(main, 1, 0);
		screens.add(opened(nextStarted()));
		assertEquals(main.getString(R.string.main_title_entertainment), main.getSupportActionBar().getTitle());
		// The caption of page 1's cell 3 is read before that cell is tapped, to show "New" is
		// visible first.
		TextView caption = (TextView) mainMenu(main, 1).getChildAt(3).findViewById(R.id.txtCaption);
		assertEquals("New", caption.getText().toString());
		assertEquals(View.VISIBLE, caption.getVisibility());
		// Cells 1 to 11 of page 1. With 8 from page 0 and 1 from cell 0, that makes 20 screens,
		// the length of the expected list.
		for (int cell = 1; cell < 12; cell++) {
			tapMainMenu(main, 1, cell);
			screens.add(opened(nextStarted()));
		}
		assertEquals(Arrays.asList("RbtActivity", "NattyListActivity vas.sv", "SmsNewActivity", "NattyListActivity vs.ls",
				"NattyListActivity zz.hs", "NattyListActivity vn.ls", "EditUserInformation", "CloudGameHomeActivity ga.cat3",
				"NattyListActivity ns.cat", "VideoHomeActivity vod.cats", "NattyListActivity tuvantamsuhome",
				"NattyListActivity relaxhome", "NattyListActivity funnystoryhome", "NattyListActivity lookup",
				"NattyListActivity lotteryhome", "NattyListActivity footballhome", "GameHomeActivity ga.cat", "AudioActivity",
				"EbookHomeActivity", "FilmHomeActivity"), screens);
		// INVISIBLE, not GONE, is expected. The "x" default tells an emptied value ("") apart from
		// a removed key.
		assertEquals(View.INVISIBLE, caption.getVisibility());
		assertEquals("", PrefStore.getString(app, "3", "x"));
	}

	@Test
	public void doubleBackExits() {
		MainActivity main = login();
		// The first back only shows a toast and leaves the activity running; the second one
		// finishes it, and the server then sees the session logged out.
		back(main);
		assertEquals(main.getString(R.string.msg_press_back_again), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		closeFinished();
		waitFor("the logout", () -> server.loggedIn().isEmpty());
	}

	@Test
	public void eulaShowsUntilAcceptedThenTheSubscribePage() {
		MainActivity main = (MainActivity) login(PHONE, PASSWORD);
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		// The EULA cannot be dismissed by cancelling; only its buttons close it.
		assertFalse(shadowOf(eula).isCancelable());
		assertEquals(main.getString(R.string.eula_message), shadowOf(eula).getMessage().toString());
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WebActivity subscribe = follow();
		assertEquals("sub.reg", subscribe.getIntent().getStringExtra("cmd"));
		// The subscribe page gets the server's core subscribeMessage as its "bd" extra.
		assertEquals(server.data().area("core").get("subscribeMessage"), subscribe.getIntent().getStringExtra("bd"));
		assertEquals("1", PrefStore.getString(app, "EULA", ""));
		subscribe.finish();
		// With EULA saved as "1", restarting the main activity shows no new dialog, so the latest
		// dialog is still the one already accepted.
		start(new Intent(app, MainActivity.class));
		assertSame(eula, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void paidLoginSkipsTheSubscribePage() {
		// For a paid user, accepting the EULA still saves it, but no activity is started
		// afterwards.
		server.setPaid(USER, true);
		MainActivity main = (MainActivity) login(PHONE, PASSWORD);
		assertFalse(main.getIntent().hasExtra("sub.reg"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The pref is polled because it is written after the click, not during it.
		waitFor("the EULA saved", () -> "1".equals(PrefStore.getString(app, "EULA", "")));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Depth-first search that visits children before the view itself and returns the first
	 * EditText, or null. It finds the feedback dialog's text field without knowing its id.
	 */
	private static EditText input(View view) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = input(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof EditText ? (EditText) view : null;
	}

	/**
	 * Clicks the view with this id and returns the intent that the click started.
	 */
	private Intent sideMenu(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return nextStarted();
	}

	@Test
	public void sideMenuItemsOpenTheirScreens() {
		MainActivity main = login();
		assertEquals(USER, ((TextView) main.findViewById(R.id.text_title)).getText().toString());
		assertEquals("EditUserInformation", opened(sideMenu(main, R.id.logo)));
		assertEquals("EditUserInformation", opened(sideMenu(main, R.id.text_title)));
		assertEquals("TopupActivity", opened(sideMenu(main, R.id.panel_b)));
		Intent account = sideMenu(main, R.id.panel_a);
		assertEquals("NattyListActivity acc.inf", opened(account));
		assertEquals(main.getString(R.string.banner), account.getStringExtra("tl"));
		// Each row holds a view id, the expected "tabindex" and the expected "ps". The -1 defaults
		// make a missing extra fail; for example, subitem_b_2 must give "1 2".
		int[][] tabs = {{R.id.subitem_0, 0, 0}, {R.id.subitem_1, 0, 1}, {R.id.subitem_b_0, 1, 0}, {R.id.subitem_b_1, 1, 1}, {R.id.subitem_b_2, 1, 2}};
		for (int[] tab : tabs) {
			Intent usage = sideMenu(main, tab[0]);
			assertEquals("CallGprsNewActivity", opened(usage));
			assertEquals(tab[1] + " " + tab[2], usage.getIntExtra("tabindex", -1) + " " + usage.getIntExtra("ps", -1));
		}
		// These three items open their URLs as the intent's data string.
		assertEquals("http://vishare.vn/", sideMenu(main, R.id.subitem_2).getDataString());
		assertEquals("http://www.chacha.vn/", sideMenu(main, R.id.subitem_3).getDataString());
		assertEquals("http://app-download.example/dl", sideMenu(main, R.id.subitem_4).getDataString());
		Intent dial = sideMenu(main, R.id.subitem_5);
		// The action and the tel: URI are joined so that one assert checks both.
		assertEquals(Intent.ACTION_DIAL + " tel:9191", dial.getAction() + " " + dial.getDataString());
		Intent news = sideMenu(main, R.id.subitem_7);
		assertEquals("WebActivity vn.dt", opened(news));
		main.findViewById(R.id.subitem_6).performClick();
		// The feedback dialog appears after the click, so it is polled by its message.
		waitFor("the feedback dialog", () -> main.getString(R.string.dial_feedback).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
		input(feedback.getWindow().getDecorView()).setText("Nice app");
		feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The started intent wraps the mail intent in EXTRA_INTENT; its first EXTRA_EMAIL address
		// and its text are checked.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Nice app", mail.getStringExtra(Intent.EXTRA_TEXT));
		// Logging out from the side menu starts the login screen with EXIT set to true and
		// finishes the main activity.
		Intent exit = sideMenu(main, R.id.logout);
		assertEquals("LoginNewActivity", opened(exit));
		assertTrue(exit.getBooleanExtra("EXIT", false));
		assertTrue(main.isFinishing());
	}

	@Test
	public void logoutClearsTheSavedLogin() {
		MainActivity main = login();
		PrefStore.putString(app, "us", PHONE);
		PrefStore.putString(app, "pw", "saved");
		// item_logout, not the side menu's logout, is tapped here. It empties the saved "us" and
		// "pw", destroys both activities and ends the server session.
		main.findViewById(R.id.item_logout).performClick();
		LoginNewActivity login = follow();
		assertEquals("", PrefStore.getString(app, "us", "x"));
		assertEquals("", PrefStore.getString(app, "pw", "x"));
		assertTrue(main.isDestroyed() && login.isDestroyed());
		waitFor("the logout", () -> server.loggedIn().isEmpty());
	}
}
