/*
 * Drives the operator service screens through the app against the test server: the services list,
 * a service's packages, the paged value-services list, the unsubscribe poll and the
 * popular-package subscribe flow. Each registration test accepts an offer twice. The first attempt
 * is made while the user is unpaid and must end in the refusal toast after exactly one server
 * call. The server then marks the user paid, and the same offer succeeds. Assertions check the
 * screen text, the server's recorded calls by command name, and its stored data areas.
 */
package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.ralrivo.vinabox.NewsJobsTest.open;
import static vn.ralrivo.vinabox.NewsJobsTest.press;
import static vn.ralrivo.vinabox.NewsJobsTest.tap;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Replies;
import unnamed.StringUtils;

/** Operator services and packages, the unsubscribe poll, package subscribe (issue 23). */
public class ServicesJobsTest extends AppTest {
	/**
	 * Toast the app shows when the server refuses a registration for an unpaid user; both the
	 * vas.rg and s2.rg refusals end in this text.
	 */
	private static final String UNPAID = "Your account has not been charged: the service was not registered.";

	/**
	 * Waits for the refusal toast and checks that the command reached the server exactly once. It
	 * then resets the toasts, so a later waitFor on a toast cannot match this stale one. Call it
	 * only right after the first attempt, since the count of 1 fails on any later call.
	 */
	private void refused(String command) {
		waitFor("the refusal", () -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.calls(command).size());
		ShadowToast.reset();
	}

	@Test
	public void aServiceRegistersOnlyWhenPaidAndItsUnregisteringOpensThePoll() {
		NattyListActivity services = open(this, 0, 1);
		waitFor("the services", () -> screen(services).contains("[Ring tone of the week] [A new ring tone every week.] [Stories and tips]"));
		// The offer as screen() renders its dialog: title, message with the fee, then the negative
		// and positive buttons. The unpaid and the paid attempts show the same text, so one string
		// serves both waits.
		String offer = "| dialog: [Ring tone of the week] [A new ring tone every week.\nFee: 5000 VND/week. Do you want to register?] [Cancel] [Register]";
		tap(services, "Ring tone of the week");
		waitFor("the offer", () -> screen(services).endsWith(offer));
		press(DialogInterface.BUTTON_POSITIVE);
		refused("vas.rg");

		// From here the server accepts vas.rg for USER; the dialog stays the same, only the
		// outcome changes.
		server.setPaid(USER, true);
		tap(services, "Ring tone of the week");
		waitFor("the offer", () -> screen(services).endsWith(offer));
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor("the registration", () -> "Your request has been sent.".equals(ShadowToast.getTextOfLatestToast()));
		// Once registered, tapping the same row shows a different dialog: an expiry line and
		// Unregister as the positive button, instead of the offer.
		tap(services, "Ring tone of the week");
		waitFor("the registered state", () -> screen(services).contains("[A new ring tone every week.\nRegistered until "));
		assertTrue(screen(services), screen(services).endsWith(". Fee: 5000 VND/week] [Cancel] [Unregister]"));
		// Unregistering sends vas.urg with the package P11 and opens the poll for service S1. The
		// empty registrations table shows the server removed the row.
		press(DialogInterface.BUTTON_POSITIVE);
		VasPollActivity poll = follow();
		assertEquals("P11", server.calls("vas.urg").get(0).text("pki", null));
		assertEquals("S1", poll.getIntent().getStringExtra("svi"));
		assertTrue(server.data().area("services").rows("registrations").isEmpty());
	}

	@Test
	public void aServiceWithoutAPackageListsItsPackages() {
		NattyListActivity services = open(this, 0, 1);
		waitFor("the services", () -> screen(services).contains("[Stories and tips]"));
		// This service has no package of its own, so the tap opens a package list fetched with
		// vas.st for S2, not an offer dialog.
		tap(services, "Stories and tips");
		NattyListActivity packages = follow();
		waitFor("the packages", () -> screen(packages).contains("NattyListActivity \"Stories and tips\": [P21] [2000 VND/day] [P22] [3000 VND/day]"));
		tap(packages, "P22");
		// A package's offer has no description line, only the fee question.
		waitFor("the offer", () -> screen(packages).endsWith("| dialog: [P22] [Fee: 3000 VND/day. Do you want to register?] [Cancel] [Register]"));
		assertEquals("S2", server.calls("vas.st").get(0).text("svi", null));
	}

	@Test
	public void valueServicesPageOnAndOpenTheirPage() {
		NattyListActivity list = open(this, 0, 3);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// The first page shows 11 rows. Clicking the last of them (position 10) requests page
		// index 1, and afterwards the list holds 12.
		waitFor("the first page", () -> rows.getCount() == 11);
		// Builds row 2's view straight from the adapter, so the check does not depend on which
		// rows are laid out; the subtitle is the service's link.
		View voiceMail = rows.getAdapter().getView(2, null, rows);
		assertEquals("Voice mail", ((TextView) voiceMail.findViewById(R.id.media_title)).getText().toString());
		assertEquals("http://service.example/voicemail", ((TextView) voiceMail.findViewById(R.id.media_subtitle)).getText().toString());
		rows.performItemClick(null, 10, 0);
		waitFor("the last page", () -> rows.getCount() == 12);
		assertEquals(1, server.calls("vs.ls").get(1).number("pi", 0));
		// A tap on a row opens its link with ACTION_VIEW rather than an in-app screen.
		rows.performItemClick(null, 0, 0);
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://service.example/callmeback", page.getDataString());
	}

	@Test
	public void thePollSendsTheReasonAndOnlyTheLastReasonTakesText() {
		login();
		VasPollActivity poll = start(StringUtils.createServiceIntent(app, "S1", "P11"));
		EditText input = (EditText) poll.findViewById(R.id.input);
		// Only option 4 shows the text input; picking option 2 afterwards hides it again as
		// INVISIBLE, which keeps its layout space.
		poll.findViewById(R.id.poll_option_4).performClick();
		assertEquals(View.VISIBLE, input.getVisibility());
		poll.findViewById(R.id.poll_option_2).performClick();
		assertEquals(View.INVISIBLE, input.getVisibility());
		shadowOf(poll).clickMenuItem(R.id.action_submit);
		waitFor("the thanks", () -> server.calls("vas.ir").size() == 1 && poll.isFinishing());
		assertEquals("Thank you for your answer.", ShadowToast.getTextOfLatestToast());
		// The second poll is answered with the keyboard's done action instead of the submit menu
		// item, and that also sends vas.ir and finishes the screen.
		VasPollActivity again = start(StringUtils.createServiceIntent(app, "S1", "P11"));
		again.findViewById(R.id.poll_option_4).performClick();
		EditText text = (EditText) again.findViewById(R.id.input);
		text.setText("Too many messages");
		text.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		waitFor("the second answer", () -> server.calls("vas.ir").size() == 2 && again.isFinishing());
		Map<String, Object> first = server.data().area("services").rows("polls").get(0);
		// The server stored the first answer with tid 2 and "N/A" as its comment, because option 2
		// takes no text; svi and pki come from the poll's intent. The values are joined so one
		// assertion shows all four.
		assertEquals("2 N/A S1 P11", first.get("tid") + " " + first.get("cm") + " " + first.get("svi") + " " + first.get("pki"));
		assertEquals("4 Too many messages", server.calls("vas.ir").get(1).text("tid", null) + " " + server.calls("vas.ir").get(1).text("cm", null));
	}

	/** The answer's reply comes while another screen covers the poll: back on the poll, it can be sent again. */
	@Test
	public void aPollLeftWhileSendingCanBeSentAgain() {
		login();
		VasPollActivity poll = start(StringUtils.createServiceIntent(app, "S1", "P11"));
		// The latch blocks the server's vas.ir handler, so the reply is held back until the latch
		// is released.
		CountDownLatch held = new CountDownLatch(1);
		server.on("vas.ir", call -> {
			held.await();
			return Replies.ok();
		});
		poll.findViewById(R.id.poll_option_2).performClick();
		shadowOf(poll).clickMenuItem(R.id.action_submit);
		// Leaves the poll only after the first answer has reached the server and is blocked there.
		waitFor("the answer sent", () -> server.calls("vas.ir").size() == 1);
		awayWhileReplying(held);
		// A second submit must send a second call and finish the poll. If the reply that arrived
		// while the poll was covered had left it stuck sending, the count would stay at 1.
		shadowOf(poll).clickMenuItem(R.id.action_submit);
		waitFor("the answer sent again", () -> server.calls("vas.ir").size() == 2 && poll.isFinishing());
	}

	@Test
	public void aPopularPackageSubscribesWhenPaidAndThenShowsAsRegistered() {
		// The Travel row of this screen opens a list of that category's packages.
		NattyListActivity relax = open(this, 1, 3);
		tap(relax, "Travel");
		NattyListActivity travel = follow();
		waitFor("the package row", () -> screen(travel).contains("[Travel tips] [Beaches]"));
		String offer = "| dialog: [Travel tips] [Travel tips every day for 3000 VND a day.] [Cancel] [OK]";
		tap(travel, "Travel tips");
		waitFor("the offer", () -> screen(travel).endsWith(offer));
		press(DialogInterface.BUTTON_POSITIVE);
		refused("s2.rg");

		server.setPaid(USER, true);
		tap(travel, "Travel tips");
		waitFor("the offer", () -> screen(travel).endsWith(offer));
		press(DialogInterface.BUTTON_POSITIVE);
		// This flow's success toast differs from the service registration's.
		waitFor("the registration", () -> "Registered successfully.".equals(ShadowToast.getTextOfLatestToast()));
		tap(travel, "Travel tips");
		// A registered package shows an unregister confirmation, with "N/A" as its detail. Yes
		// sends s2.urg with package P22, and the server's registrations table becomes empty.
		waitFor("the registered state", () -> screen(travel).endsWith("| dialog: [Travel tips] [Do you want to unregister? N/A] [Cancel] [Yes]"));
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor("the unregistering", () -> server.calls("s2.urg").size() == 1 && server.data().area("services").rows("registrations").isEmpty());
		assertEquals("P22", server.calls("s2.urg").get(0).text("pki", null));
	}
}
