/*
 * Checks what the logged-in app shows when the server drops the session, when a lapsed account
 * hits the ec 99 subscription gate, and on the subscribe page itself. Each test logs in through
 * the shared base, acts on the server fixture or the UI, then polls with waitFor until the
 * expected dialog text, toast or fragment state appears. Started activities are read back in order
 * through nextStarted, follow and the application shadow, and their component names, extras and
 * data are asserted.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.BaseNewsFragment;
import unnamed.DisconnectReason;
import unnamed.PrefStore;
import unnamed.StringUtils;

/** J5, J6: connection loss, the ec 99 subscription gate and the subscribe page. */
public class ConnectionTest extends AppTest {

	/**
	 * Returns null when no dialog exists yet, so the polling lambdas can call equals on the
	 * expected text without a NullPointerException. String.valueOf turns the shadow's CharSequence
	 * message into a String.
	 */
	private static String message(AlertDialog dialog) {
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void eachDisconnectReasonShowsTheRestartDialogOrAToast() {
		// The arrays are parallel: reasons[i] must produce a dialog whose message is the string
		// texts[i]. For example, round 1 kicks with IDLE and waits for msg_idle_disconnect.
		DisconnectReason[] reasons = {DisconnectReason.KICK, DisconnectReason.IDLE, DisconnectReason.BAN, DisconnectReason.FORCE_LOGOUT};
		int[] texts = {R.string.msg_kicked, R.string.msg_idle_disconnect, R.string.msg_account_banned, R.string.msg_forced_logout};
		for (int i = 0; i < reasons.length; i++) {
			MainActivity main = login();
			server.kick(USER, reasons[i]);
			String text = main.getString(texts[i]);
			waitFor("the " + reasons[i] + " dialog", () -> text.equals(message(ShadowAlertDialog.getLatestAlertDialog())));
		}
		// Only the last dialog, from FORCE_LOGOUT, is answered; its positive button must restart
		// MainActivity with the EXIT extra set.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent restart = nextStarted();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("EXIT", false));

		MainActivity main = login();
		// An UNKNOWN reason gives a toast instead of a dialog. Stopping the server outright must
		// then give the reconnecting toast; main is only used here to resolve the string.
		server.kick(USER, DisconnectReason.UNKNOWN);
		waitFor("the lost toast", () -> main.getString(R.string.msg_connection_lost).equals(ShadowToast.getTextOfLatestToast()));
		login();
		server.stop();
		waitFor("the retry toast", () -> main.getString(R.string.msg_reconnecting).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ec99OpensTheSubscribePageOnce() {
		// The lapsed account is expected to get ec 99 from menu entry (0, 1). The first follow
		// passes the intermediate activity, and the second yields the subscribe page, whose intent
		// carries sub.reg and the server's subscribeMessage as bd.
		PrefStore.putString(app, "EULA", "1");
		MainActivity main = (MainActivity) login("0912000003", "lapsed1");
		tapMainMenu(main, 0, 1);
		follow();
		WebActivity subscribe = follow();
		assertEquals("sub.reg", subscribe.getIntent().getStringExtra("cmd"));
		assertEquals(server.data().area("core").get("subscribeMessage"), subscribe.getIntent().getStringExtra("bd"));
		// A second ec 99 from another list must only deactivate its fragment; the assertNull shows
		// no further subscribe page was started.
		NattyListActivity other = start(StringUtils.createIntent(app, "vs.ls", "Services"));
		BaseNewsFragment list = (BaseNewsFragment) other.getSupportFragmentManager().findFragmentById(R.id.list_fragment_container);
		waitFor("the second ec 99", () -> !list.active);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void subscribePageShowsTheMessageAndOptsOut() {
		login();
		// The opt-out menu item must start two activities in order: LoginNewActivity with EXIT
		// set, then an intent whose data is pathSuffix, ending in the server address plus
		// /register/vinabox. It must also finish the page.
		WebActivity subscribe = start(StringUtils.createSubscribeIntent(app, "", "", "sub.reg", "<p>Register</p>"));
		assertEquals(subscribe.getString(R.string.label_subscribe_page), subscribe.getSupportActionBar().getTitle());
		assertTrue(shadowOf((WebView) subscribe.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("<p>Register</p>"));
		shadowOf(subscribe).clickMenuItem(R.id.item_unsubscribe);
		Intent exit = nextStarted();
		assertEquals(LoginNewActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("EXIT", false));
		assertEquals(AppConstants.pathSuffix, nextStarted().getDataString());
		assertTrue(AppConstants.pathSuffix.endsWith(server.address() + "/register/vinabox"));
		assertTrue(subscribe.isFinishing());
	}
}
