/*
 * Robolectric tests of the account screens, built on AppTest, which supplies login(), the server,
 * waitFor(), start(), follow() and nextStarted(). Each test logs in, opens a screen from the side
 * menu or by intent, waits for the server's answers to be shown, then checks the views, PrefStore
 * entries, toasts, started intents and the calls recorded by the server. CallLogProvider stands in
 * for the phone's call log so that the call tab has rows to read. The cap test drives
 * SettingGprsCapacitySongService through ShadowTrafficStats byte counts and checks exactly when it
 * notifies.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import standin.Call;
import unnamed.PrefStore;

/**
 * Account (issue 27): J61 the call and data center, J62 the data cap monitor, J63 the account
 * page, J64 the account tabs, J65 top-up.
 */
public class AccountJobsTest extends AppTest {

	/** The phone's call log (Robolectric has none): rows inserted through the resolver. */
	public static final class CallLogProvider extends ContentProvider {
		/**
		 * An in-memory SQLite database (create(null)), so the log starts empty for each provider.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER)");
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the inserted row's URI, with the new row id appended to the one given.
			return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Passes projection, selection and order straight through; the URI does not pick a
			// table.
			return db.query("calls", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Logs a call at now shifted by amount units of a Calendar field: (SECOND, -1) is one second
	 * ago, (MONTH, -10) ten months ago.
	 */
	private void logCall(int type, int seconds, int field, int amount) {
		Calendar when = Calendar.getInstance();
		when.add(field, amount);
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "0903333333");
		call.put(CallLog.Calls.DATE, when.getTimeInMillis());
		call.put(CallLog.Calls.DURATION, seconds);
		call.put(CallLog.Calls.TYPE, type);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	/**
	 * Clicks the side menu entry and returns the activity it started; the caller's variable fixes
	 * T, so a different activity fails at the assignment.
	 */
	private <T extends android.app.Activity> T sideMenu(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return follow();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * An empty string rather than null before anything is loaded, so contains() in waitFor can be
	 * polled safely.
	 */
	private static String page(WebView web) {
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void callTabShowsTheAccountThisMonthsOutgoingMinutesAndTheCallHistory() {
		// Registered before any call is logged, so the inserts and the screen's queries reach this
		// provider.
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		// Two outgoing calls this month, 125 s and 61 s; the incoming call and the three older
		// outgoing ones must not count.
		logCall(CallLog.Calls.OUTGOING_TYPE, 125, Calendar.SECOND, 0);
		logCall(CallLog.Calls.OUTGOING_TYPE, 61, Calendar.SECOND, -1);
		logCall(CallLog.Calls.INCOMING_TYPE, 600, Calendar.SECOND, -2);
		logCall(CallLog.Calls.OUTGOING_TYPE, 600, Calendar.MONTH, -1);
		logCall(CallLog.Calls.OUTGOING_TYPE, 600, Calendar.MONTH, -10);
		logCall(CallLog.Calls.OUTGOING_TYPE, 600, Calendar.YEAR, -1);
		CallGprsNewActivity center = sideMenu(login(), R.id.subitem_0);
		View info = center.findViewById(R.id.tab_call_ume);
		waitFor("the minutes' cost", () -> text(info, R.id.accountAmount).length() > 0);
		assertEquals("84912000001 PRE", text(info, R.id.name) + " " + text(info, R.id.phoneNumber));
		// 186 s is 3.1 minutes, counted as 4 whole minutes, and 4 × 200 gives 800.
		assertEquals("(125 + 61) s = 4 min x 200", "800", text(info, R.id.accountAmount));

		((ViewPager) info.findViewById(R.id.pager)).setCurrentItem(1);
		ListView calls = (ListView) info.findViewById(android.R.id.list);
		// Six calls are logged; the history is expected to list five, with the 125 s call first.
		waitFor("the call history", () -> calls.getCount() == 5);
		assertEquals("0903333333", ((TextView) calls.getChildAt(0).findViewById(R.id.row_title)).getText().toString());
		assertTrue(((TextView) calls.getChildAt(0).findViewById(R.id.row_subtitle)).getText().toString().endsWith(" 08:15, 125 s"));
	}

	@Test
	public void dataTabShowsThisMonthsUsageAgainstThePlanAndSetsTheCapAndTheSms() {
		CallGprsNewActivity center = sideMenu(login(), R.id.subitem_b_0);
		View gprs = center.findViewById(R.id.tab_gprs);
		waitFor("the month's usage", () -> text(gprs, R.id.used_text).length() > 0);
		// The first acc.gprs request the server received from this screen.
		Call asked = server.calls("acc.gprs").get(0);
		Calendar today = Calendar.getInstance();
		// "fd" is expected to be the first of this month and "td" today, both as day, month and
		// four-digit year with no separators.
		assertEquals(String.format("01%2$tm%2$tY %1$td%1$tm%1$tY", today, today), asked.text("fd", "") + " " + asked.text("td", ""));
		assertEquals("Used: 50MB / Remaining: Unlimited", text(gprs, R.id.used_text) + " / " + text(gprs, R.id.remain_text));
		Spinner plans = (Spinner) gprs.findViewById(R.id.spinner);
		plans.setSelection(1);
		// Choosing the second plan stores id 1; waiting on that is what makes the remaining text
		// below stable.
		waitFor("the plan chosen", () -> PrefStore.getInt(app, "id", 0) == 1);
		// With 50MB used, the 150 MB plan leaves 100MB.
		assertEquals("150 MB quota", "Remaining: 100MB", text(gprs, R.id.remain_text));

		ViewPager pager = (ViewPager) gprs.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		((SeekBar) gprs.findViewById(R.id.capacity_seek_bar)).setProgress(30);
		// The label follows the seek bar's progress in MB.
		assertEquals("30 MB", text(gprs, R.id.capacity_text_value));
		gprs.findViewById(R.id.button_save).performClick();
		// Saving stores the cap under "tt" and starts the cap monitor, which capService() then
		// finds.
		assertEquals(30, PrefStore.getInt(app, "tt", 0));
		assertEquals("Data usage limit has been saved.", ShadowToast.getTextOfLatestToast());
		capService();
		gprs.findViewById(R.id.capacity_reset).performClick();
		// Reset stores 0, checked against a default of -1 so a missing entry would fail.
		assertEquals(0, PrefStore.getInt(app, "tt", -1));

		pager.setCurrentItem(2);
		// Looked up from the SMS button's parent, because gprs.findViewById(R.id.spinner) would
		// return the data plan spinner used above.
		Spinner smsPlans = (Spinner) ((View) gprs.findViewById(R.id.btn_sms).getParent()).findViewById(R.id.spinner);
		smsPlans.setSelection(1);
		waitFor("the plan's text", () -> text(gprs, R.id.tv_info).startsWith("Data package 2: send an SMS to 888"));
		gprs.findViewById(R.id.btn_sms).performClick();
		Intent sms = nextStarted();
		// The SMS intent carries the plan's number and text, as shown in tv_info.
		assertEquals("vnd.android-dir/mms-sms 888 REGISTER Data package 2",
				sms.getType() + " " + sms.getStringExtra("address") + " " + sms.getStringExtra("sms_body"));
	}

	/** The data cap monitor the app started. */
	private Intent capService() {
		// Takes started services until the monitor appears; any other service started before it is
		// consumed along the way.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			if (started.getComponent().getClassName().equals(SettingGprsCapacitySongService.class.getName())) {
				return started;
			}
		}
		throw new AssertionError("the data cap monitor was not started");
	}

	@Test
	public void capServiceNotifiesOnceWhenMobileTrafficReachesTheCapThenStops() {
		// The counts the monitor sees first: 6,000,000 bytes in total.
		ShadowTrafficStats.setMobileRxBytes(5000000);
		ShadowTrafficStats.setMobileTxBytes(1000000);
		CallGprsNewActivity center = sideMenu(login(), R.id.subitem_b_1);
		View gprs = center.findViewById(R.id.tab_gprs);
		((SeekBar) gprs.findViewById(R.id.capacity_seek_bar)).setProgress(20);
		// A 20 MB cap is saved, which starts the monitor; the test then runs that service itself.
		gprs.findViewById(R.id.button_save).performClick();
		ServiceController<SettingGprsCapacitySongService> monitor =
				Robolectric.buildService(SettingGprsCapacitySongService.class, capService()).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		long start = System.currentTimeMillis();
		// Gives the monitor at least 1.5 s of polling at the starting counts.
		waitFor("polls", () -> System.currentTimeMillis() - start > 1500);
		// Now 19,999,999 bytes above the start, one short of 20,000,000, so no notice may appear.
		ShadowTrafficStats.setMobileRxBytes(5000000 + 15000000);
		ShadowTrafficStats.setMobileTxBytes(1000000 + 4999999);
		long more = System.currentTimeMillis();
		waitFor("more polls", () -> System.currentTimeMillis() - more > 1500);
		assertEquals("under 20 MB", 0, shadowOf(notifications).size());
		assertTrue(!shadowOf(monitor.get()).isStoppedBySelf());

		// Exactly 20,000,000 bytes above the start: the cap is reached and one notice is expected.
		ShadowTrafficStats.setMobileTxBytes(1000000 + 5000000);
		waitFor("the cap's notice", () -> shadowOf(notifications).size() == 1);
		Notification notice = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Mobile data usage: You have used 20 MB of mobile data.",
				shadowOf(notice).getContentTitle() + ": " + shadowOf(notice).getContentText());
		// After notifying, the monitor stops itself.
		assertTrue(shadowOf(monitor.get()).isStoppedBySelf());
		// Cancelling and then waiting another 1.5 s shows that no second notice follows.
		notifications.cancelAll();
		long after = System.currentTimeMillis();
		waitFor("more polls", () -> System.currentTimeMillis() - after > 1500);
		assertEquals("notified once", 0, shadowOf(notifications).size());
		monitor.destroy();
	}

	@Test
	public void accountPageShowsTheAccountAndItsMenuTopsUpAndOpensTheGuide() {
		MainActivity main = login();
		NattyListActivity account = sideMenu(main, R.id.panel_a);
		WebView web = (WebView) account.findViewById(R.id.content_web_view);
		// The account page renders the server's balance and account type into the web view as
		// HTML.
		waitFor("the account", () -> page(web).contains("Balance: 125000"));
		assertTrue(page(web).contains("Account type: PRE"));

		// The account page opened directly by intent, with cmd "acc" and stt true.
		WebActivity page = start(new Intent(app, WebActivity.class).putExtra("cmd", "acc").putExtra("stt", true));
		WebView pageWeb = (WebView) page.findViewById(R.id.webView);
		waitFor("the account page", () -> page(pageWeb).contains("Balance: 125000"));
		shadowOf(page).clickMenuItem(R.id.item_recharge);
		waitFor("the code's dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input)).setText("123456789012");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the top-up's answer", () -> ShadowToast.getTextOfLatestToast() != null);
		// The code typed in the dialog is sent as "cod" in an acc.tu request.
		assertEquals("123456789012", server.calls("acc.tu").get(0).text("cod", ""));
		// The user is not paid, so the top-up fails and says so in a toast.
		assertEquals("The top-up could not be charged to your account.", ShadowToast.getTextOfLatestToast());
		shadowOf(page).clickMenuItem(R.id.item_installation_guide);
		Intent guide = nextStarted();
		// The guide is opened with cmd "acc.ch" and its title under "tl".
		assertEquals("acc.ch Installation guide", guide.getStringExtra("cmd") + " " + guide.getStringExtra("tl"));
	}

	@Test
	public void accountTabsShowTheDataSessionsAndTheAvatarOpensTheProfile() {
		login();
		// "ps" 2 opens the third tab.
		UserInformationActivity tabs = start(new Intent(app, UserInformationActivity.class).putExtra("ps", 2));
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
		assertEquals(2, pager.getCurrentItem());
		// Waits until exactly one acc.gprs request was made and the session's time is shown.
		waitFor("the data sessions", () -> server.calls("acc.gprs").size() == 1 && screen(tabs).contains("13:05"));
		assertTrue(screen(tabs), screen(tabs).contains("[m-wap] [30 MB]"));
		tabs.recreate(); // e.g. turned: the third tab comes back
		tabs.findViewById(R.id.iconmenu).performClick();
		assertEquals(EditUserInformation.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void topUpSendsACodeOfTwelveCharactersAndTheNewBalanceShows() {
		MainActivity main = login();
		TopupActivity topUp = sideMenu(main, R.id.panel_b);
		EditText code = (EditText) topUp.findViewById(R.id.codeEdit);
		// Eleven characters are refused on the phone with a toast; nothing goes to the server.
		code.setText("12345678901");
		topUp.findViewById(R.id.okBtn).performClick();
		assertEquals("Please enter a card code of at least 12 digits.", ShadowToast.getTextOfLatestToast());
		code.setText("123456789012");
		topUp.findViewById(R.id.okBtn).performClick();
		// The second toast is the unpaid failure; the code stays in the field so it can be
		// retried.
		waitFor("the unpaid answer", () -> ShadowToast.shownToastCount() == 2);
		assertEquals("The top-up could not be charged to your account.", ShadowToast.getTextOfLatestToast());
		assertEquals("123456789012", code.getText().toString());

		// From here the server treats this user as paid, so the same code succeeds and the field
		// is cleared.
		server.setPaid(USER, true);
		topUp.findViewById(R.id.okBtn).performClick();
		waitFor("the answer", () -> ShadowToast.shownToastCount() == 3);
		assertEquals("Sent successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("", code.getText().toString());
		List<Call> sent = server.calls("acc.tu");
		// Two requests: the eleven-character attempt was never sent.
		assertEquals(2, sent.size());
		back(topUp);
		// Closes the finished top-up screen before the side menu is used again.
		closeFinished();
		NattyListActivity account = sideMenu(main, R.id.panel_a);
		WebView web = (WebView) account.findViewById(R.id.content_web_view);
		// The account page now shows the balance 50000 higher than before the top-up.
		waitFor("the new balance", () -> page(web).contains("Balance: 175000"));
	}
}
