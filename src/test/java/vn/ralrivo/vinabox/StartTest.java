/*
 * Tests the app's start and login. On the launcher's path it checks the form, its dialogs, push
 * registration, the remembered credentials and the logged-in user. It also covers the two ways the
 * form is skipped: the operator identifying the phone, and saved credentials. Then come the error
 * paths: wrong password, the registration check, no server, a newer version and back. assertExits
 * checks that leaving the login finishes it, logs the user out on the server, disconnects the
 * default store and kills the process.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.nostra13.universalimageloader.core.ImageLoader;

import standin.StandInServer;
import unnamed.AppConstants;
import unnamed.Hasher;
import unnamed.PrefStore;

/** J1, J2: the app from its launcher to the main menu, and the login's error paths. */
public class StartTest extends AppTest {

	private static void type(Activity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
	}

	/**
	 * AlertDialog has no public getter for its message, so the message TextView is read from the
	 * dialog's views.
	 */
	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void launcherLogsInThroughTheFormAndRemembers() {
		// The image loader must already be set up when the first screen opens.
		assertTrue(ImageLoader.getInstance().isInited());
		LoginNewActivity login = loginForm();
		assertEquals("VinaBox 1.0.0", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(login.getString(R.string.warning_user_password), message(ShadowAlertDialog.getLatestAlertDialog()));
		// Launching also starts the push service with a registration id.
		Intent push = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), push.getComponent().getClassName());
		assertTrue(push.getStringExtra("registration_id").startsWith("APA91"));
		type(login, PHONE, PASSWORD);
		((CheckBox) login.findViewById(R.id.login_remember)).setChecked(true);
		login.findViewById(R.id.btn_login).performClick();
		MainActivity main = follow();
		assertTrue(main.getIntent().getBooleanExtra("sub.reg", false));
		// The server's subscribe message reaches the main screen as an intent extra.
		assertEquals(server.data().area("core").get("subscribeMessage"), main.getIntent().getStringExtra("sub.msg"));
		assertTrue(login.isDestroyed());
		assertEquals(PHONE, PrefStore.getString(app, "us", ""));
		assertEquals(Hasher.hash(PASSWORD), PrefStore.getString(app, "pw", ""));
		assertEquals(USER, AppConstants.userInfo.displayName);
		assertEquals("[" + USER + "]", server.loggedIn().toString());
	}

	@Test
	public void operatorSignInSkipsTheForm() {
		// When the server recognises the phone's number, the launcher logs in as that number's
		// user without showing the form.
		server.identifyPhone("0912000002");
		launch();
		assertTrue(follow() instanceof MainActivity);
		assertEquals("tester", AppConstants.userInfo.displayName);
	}

	@Test
	public void savedLoginSkipsTheForm() {
		PrefStore.putString(app, "us", PHONE);
		PrefStore.putString(app, "pw", Hasher.hash(PASSWORD));
		launch();
		assertTrue(follow() instanceof MainActivity);
		assertEquals(USER, AppConstants.userInfo.displayName);
	}

	@Test
	public void wrongPasswordShowsTheFailureDialog() {
		LoginNewActivity login = loginForm();
		type(login, PHONE, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		// After a failed login the form stays visible and no screen is started.
		waitFor("the failure dialog", () -> message(ShadowAlertDialog.getLatestAlertDialog()).equals(login.getString(R.string.msg_login_failed)));
		assertEquals(View.VISIBLE, login.findViewById(R.id.content).getVisibility());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void registrationCheckTellsAnUnregisteredPhoneAndLetsAPaidOneBe() {
		LoginNewActivity login = loginForm();
		type(login, "12345", "");
		login.findViewById(R.id.btn_register).performClick();
		// A malformed number is refused with a toast.
		assertEquals(login.getString(R.string.msg_invalid_phone), ShadowToast.getTextOfLatestToast());
		type(login, PHONE, "");
		login.findViewById(R.id.btn_register).performClick();
		waitFor("the register dialog", () -> message(ShadowAlertDialog.getLatestAlertDialog()).equals(login.getString(R.string.warning_register_to_service)));

		// Keeps the dialog shown for the unpaid phone, so the later checks can prove a paid phone
		// opens no new dialog: the latest stays this one.
		AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
		server.setPaid(USER, true);
		login.findViewById(R.id.btn_register).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.progress_bar).getVisibility());
		waitFor("the paid phone's check", () -> login.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE);
		assertEquals(told, ShadowAlertDialog.getLatestAlertDialog());
		// A number written with spaces is accepted and checked like the others.
		type(login, "0912 000 001", "");
		login.findViewById(R.id.btn_register).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.progress_bar).getVisibility());
		waitFor("the spaced phone's check", () -> login.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE);
		assertEquals(told, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noServerGivesTheRetryDialog() throws Exception {
		// The port is kept so the new server listens where the app already connects.
		int port = server.port();
		server.stop();
		LoginNewActivity login = (LoginNewActivity) launch();
		waitFor("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.msg_connect_failed), message(retry));
		// A fresh server with default data takes the old port before Retry is pressed, so the
		// retry reaches it and the form appears.
		server = new StandInServer(StandInServer.DEFAULT_ROOT);
		server.listen(port);
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View form = login.findViewById(R.id.content);
		waitFor("the login form", () -> form.getVisibility() == View.VISIBLE);
	}

	@Test
	public void newerVersionOffersTheUpdateThenExits() {
		// A newer version in the login parameters makes login offer the update. Accepting opens
		// the download link, and the app then exits.
		server.data().area("core").map("loginParams").put("ver", "1.1.0");
		LoginNewActivity login = loginForm();
		type(login, PHONE, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		waitFor("the update dialog", () -> message(ShadowAlertDialog.getLatestAlertDialog()).contains("1.1.0"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("http://downloads.example/dl", nextStarted().getDataString());
		assertExits(login);
	}

	@Test
	public void backOnTheLoginExits() {
		LoginNewActivity login = loginForm();
		back(login);
		assertExits(login);
	}

	private void assertExits(Activity login) {
		assertTrue(login.isFinishing());
		closeFinished();
		waitFor("the logout", () -> server.loggedIn().isEmpty());
		assertFalse(AppConstants.defaultStore.isConnected());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
