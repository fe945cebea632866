/*
 * Tests the free SMS screen and the two contact-choosing screens. sms() logs in, opens the screen
 * from the main grid and waits until the screen stops sending, so the quota title is in place.
 * send fills both fields and clicks Send. sent() turns the server's sms.sd calls into
 * "number:message" strings in call order, so assertions compare what reached the server. The
 * screen's history rows are read through their cursor's msisdn and content columns. contacts()
 * fills a phone contacts provider with three people, one of them with two numbers and one with a
 * dashed number.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.reptilemobile.MultipleContactsPicker.ContactData;
import com.reptilemobile.MultipleContactsPicker.ContactPickerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Call;

/** Free SMS (issue 25): J58 SmsNewActivity from the main grid, J59 the contacts picker. */
public class SmsJobsTest extends AppTest {

	/** The VinaPhone grid's cell 2, its quota shown. */
	private SmsNewActivity sms() {
		tapMainMenu(login(), 0, 2);
		SmsNewActivity sms = follow();
		// The screen counts as sending while it loads the quota, so the title is only final once
		// this clears.
		waitFor("the quota", () -> !isSending(sms));
		return sms;
	}

	private static boolean isSending(SmsNewActivity sms) {
		return SmsNewActivity.isSending(sms);
	}

	private void send(SmsNewActivity sms, String to, String text) {
		sms.recipientsEdit.setText(to);
		sms.messageEdit.setText(text);
		sms.findViewById(R.id.sendButton).performClick();
	}

	private List<String> sent() {
		List<String> sent = new ArrayList<>();
		for (Call call : server.calls("sms.sd")) {
			// A missing parameter reads as "", so a call without a number or text still yields a
			// "number:message" entry.
			sent.add(call.text("pn", "") + ":" + call.text("me", ""));
		}
		return sent;
	}

	private static String row(ListView list, int position) {
		// Each history item is a cursor positioned on its row.
		Cursor row = (Cursor) list.getItemAtPosition(position);
		return row.getString(row.getColumnIndexOrThrow("msisdn")) + ":" + row.getString(row.getColumnIndexOrThrow("content"));
	}

	@Test
	public void smsGoesToEachNumberAndIsKeptForReuse() {
		SmsNewActivity sms = sms();
		assertEquals("SMS (20)", sms.getSupportActionBar().getTitle());
		// The separators inside a number (spaces, dots, dashes) are dropped and the two
		// comma-separated numbers give two sms.sd calls. The quota goes from 20 to 18, and the
		// title switches to the "New SMS" form.
		send(sms, "0912 000.002-, 0912000003", "Hello :)");
		waitFor("both numbers sent", () -> sent().size() == 2 && !isSending(sms));
		assertEquals(List.of("0912000002:Hello :)", "0912000003:Hello :)"), sent());
		assertEquals("New SMS (18)", sms.getSupportActionBar().getTitle());
		assertEquals("Sent successfully.", ShadowToast.getTextOfLatestToast());
		// On success the message is cleared, but the history keeps one row holding both numbers
		// joined by a comma.
		assertEquals("", sms.messageEdit.getText().toString());
		ListView list = sms.listView;
		assertEquals(1, list.getCount());
		assertEquals("0912000002,0912000003:Hello :)", row(list, 0));

		sms.recipientsEdit.setText("");
		// Clicking a history row refills both fields, even after the recipients were emptied.
		list.performItemClick(null, 0, 0);
		assertEquals("0912000002,0912000003", sms.recipientsEdit.getText().toString());
		assertEquals("Hello :)", sms.messageEdit.getText().toString());

		// Long press asks to delete and the positive button deletes. Idling the main looper lets
		// the deletion and the empty view apply before the check.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(sms.findViewById(android.R.id.empty).isShown());
		back(sms);
		closeFinished();
		// A freshly started screen shows "SMS (18)", so the used count comes from the server and
		// not from the closed activity.
		assertEquals("the server's quota", "SMS (18)", ((SmsNewActivity) start(new Intent(app, SmsNewActivity.class)))
				.getSupportActionBar().getTitle());
	}

	@Test
	public void contactsCheckedInThePickerBecomeTheRecipients() {
		contacts();
		SmsNewActivity sms = sms();
		sms.findViewById(R.id.pickContactButton).performClick();
		// Peeks the request before follow() consumes it, so the picker's result can later be
		// delivered against that same request.
		Intent request = shadowOf(sms).peekNextStartedActivityForResult().intent;
		ContactPickerActivity picker = follow();
		// Finds the picker's list by position in its layout: the first child of the content root's
		// first child.
		ListView contacts = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		waitFor("the phone's contacts", () -> contacts.getCount() == 3);
		// Rows come sorted by name, not in the order the contacts were added.
		assertEquals("An Nguyen", ((ContactData) contacts.getItemAtPosition(0)).displayName);
		contacts.performItemClick(null, 0, 0);
		contacts.performItemClick(null, 2, 0);
		ViewGroup buttons = (ViewGroup) ((ViewGroup) contacts.getParent()).getChildAt(1);
		// The second button of the bar under the list confirms. The result holds one number per
		// checked contact, comma-joined.
		buttons.getChildAt(1).performClick();
		assertTrue(picker.isFinishing());
		// Robolectric does not pass results between activities by itself, so the picker's result
		// is handed to the SMS screen by hand.
		shadowOf(sms).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("0901234567,0903333333", sms.recipientsEdit.getText().toString());
	}

	@Test
	public void emptyFieldsAreRefusedAndServerRefusalsShowItsMessage() {
		server.data().area("sms").put("quota", 1);
		SmsNewActivity sms = sms();
		assertEquals("SMS (1)", sms.getSupportActionBar().getTitle());
		// The message is checked before the recipients: with both empty the message toast wins. A
		// recipient of only a space counts as none. Neither case reaches the server.
		send(sms, "", "");
		assertEquals("Please type a message.", ShadowToast.getTextOfLatestToast());
		send(sms, " ", "Hi");
		assertEquals("Please choose at least one recipient.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.calls("sms.sd").size());

		// "12" is not a valid phone number, yet all three numbers still reach the server. The
		// server answers with the quota message, and the title drops to 0. The message text stays
		// so it can be sent again.
		send(sms, "12,0912000002,0912000003", "Hi");
		waitFor("three numbers tried", () -> sent().size() == 3 && !isSending(sms));
		assertEquals("You have used all your free SMS for today.", ShadowToast.getTextOfLatestToast());
		assertEquals("New SMS (0)", sms.getSupportActionBar().getTitle());
		assertEquals("the first number failed: nothing kept", 0, sms.listView.getCount());
		assertEquals("Hi", sms.messageEdit.getText().toString());
	}

	@Test
	public void theEleventhMessagePushesOutTheOldest() {
		SmsNewActivity sms = sms();
		// Each send waits for its own call and for sending to end before the next, so calls are
		// counted 1 to 11 in order.
		for (int i = 1; i <= 11; i++) {
			send(sms, "0912000002", "Message " + i);
			int count = i;
			waitFor("message " + i, () -> sent().size() == count && !isSending(sms));
		}
		// The history keeps the 10 newest rows, newest first: message 11 at the top and message 2
		// at the bottom, with message 1 dropped.
		assertEquals(10, sms.listView.getCount());
		assertEquals("0912000002:Message 11", row(sms.listView, 0));
		assertEquals("0912000002:Message 2", row(sms.listView, 9));
	}

	@Test
	public void contactsListChecksNumbersAndReturnsThem() {
		contacts();
		ContactActivity contacts = start(new Intent(app, ContactActivity.class));
		ListView rows = (ListView) contacts.findViewById(android.R.id.list);
		// This screen lists one row per number, so the contact with two numbers takes two rows.
		waitFor("the contacts with a number", () -> rows.getChildCount() == 4);
		assertEquals("ContactActivity \"VinaBox\": [Select all] [An Nguyen] [0901234567] [An Nguyen] [0911111111] [Binh Tran]"
				+ " [0907-654-321] [Chi Le] [0903333333] [Use selected numbers] [VinaBox]", screen(contacts));
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		contacts.findViewById(R.id.contacts_pick).performClick();
		assertTrue(contacts.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
		// Rows 1 and 2 are the second number of one contact and the dashed number; the result
		// strips the dashes.
		assertEquals("0911111111,0907654321", shadowOf(contacts).getResultIntent().getStringExtra("phonenumber"));
	}

	@Test
	public void aContactCheckedAndScrolledOffIsStillReturned() {
		// Thirty contacts make the list scroll, so the first row's view goes off screen before Use
		// is pressed.
		PhoneContacts.install();
		for (int i = 10; i < 40; i++) {
			PhoneContacts.add(app.getContentResolver(), "Contact " + i, "09120000" + i);
		}
		ContactActivity contacts = start(new Intent(app, ContactActivity.class));
		ListView rows = (ListView) contacts.findViewById(android.R.id.list);
		waitFor("the contacts", () -> rows.getCount() == 30 && rows.getChildCount() > 0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		rows.setSelection(29);
		// A first visible position above 0 proves row 0's view has scrolled off. Its checked state
		// must then survive without that view, since it still appears in the result.
		waitFor("the last contact shown", () -> rows.getLastVisiblePosition() == 29 && rows.getFirstVisiblePosition() > 0);
		rows.performItemClick(rows.getChildAt(rows.getChildCount() - 1), 29, 0);
		contacts.findViewById(R.id.contacts_pick).performClick();
		assertEquals("0912000010,0912000039", shadowOf(contacts).getResultIntent().getStringExtra("phonenumber"));
	}

	@Test
	public void contactsSearchFiltersTheRows() {
		contacts();
		// The query "an" matches names regardless of case: both rows of one contact and the one
		// row of another, while the fourth contact is left out.
		ContactActivity found = start(new Intent(app, ContactActivity.class).setAction(Intent.ACTION_SEARCH).putExtra("query", "an"));
		ListView rows = (ListView) found.findViewById(android.R.id.list);
		waitFor("the matching contacts", () -> rows.getChildCount() == 3);
		assertEquals("Results for \"an\"", found.getTitle().toString());
		found.findViewById(R.id.contacts_select_all).performClick();
		found.findViewById(R.id.contacts_pick).performClick();
		// Select all checks every shown row, and the numbers come back in list order.
		assertEquals("0901234567,0911111111,0907654321", shadowOf(found).getResultIntent().getStringExtra("phonenumber"));

		ContactActivity contacts = start(new Intent(app, ContactActivity.class));
		ListView all = (ListView) contacts.findViewById(android.R.id.list);
		waitFor("every contact", () -> all.getChildCount() == 4);
		((SearchView) shadowOf(contacts).getOptionsMenu().findItem(R.id.menu_contacts_search).getActionView()).setQuery("333", false);
		waitFor("the contact of that number", () -> all.getCount() == 1 && all.getChildCount() == 1);
		assertEquals("Chi Le", ((TextView) all.getChildAt(0).findViewById(R.id.contact_name)).getText().toString());
	}

	private void contacts() {
		PhoneContacts.install();
		PhoneContacts.add(app.getContentResolver(), "Binh Tran", "0907-654-321");
		PhoneContacts.add(app.getContentResolver(), "An Nguyen", "0901234567", "0911111111");
		PhoneContacts.add(app.getContentResolver(), "Chi Le", "0903333333");
	}
}
