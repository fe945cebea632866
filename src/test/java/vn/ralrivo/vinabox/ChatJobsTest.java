package vn.ralrivo.vinabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Call;
import standin.ChatHandlers;
import unnamed.AppConstants;
import unnamed.ChatFragment;
import unnamed.ChatStore;
import unnamed.ChooserItem;

/** Chat (issue 26): J60 from the main grid's cell 4 (zz.hs): joined rooms, the rooms, a conversation. */
public class ChatJobsTest extends AppTest {

	/** The joined rooms' conversations (zz.hs), what waited for the user delivered. */
	private NattyListActivity favorites() {
		tapMainMenu(login(), 0, 4);
		NattyListActivity favorites = follow();
		// waitFor runs the main looper until the list holds exactly one row, so callers can read
		// row 0 without racing the client's reply.
		waitFor("the conversation that waited", () -> conversations(favorites).getCount() == 1);
		return favorites;
	}

	private static ListView conversations(NattyListActivity favorites) {
		return (ListView) favorites.findViewById(R.id.chooser_list);
	}

	private static ChooserItem conversation(NattyListActivity favorites, int position) {
		return (ChooserItem) conversations(favorites).getItemAtPosition(position);
	}

	/** The rooms (zz.ct), from the favourites' footer. */
	private NattyListActivity rooms(NattyListActivity favorites) {
		favorites.findViewById(R.id.footerLayout).performClick();
		return follow();
	}

	private NattyListActivity open(NattyListActivity list, int id, int position) {
		ListView rows = (ListView) list.findViewById(id);
		// getChildAt takes the index among the laid-out rows, which matches the adapter position
		// only while the list is unscrolled; the tests open row 0.
		rows.performItemClick(rows.getChildAt(position), position, 0);
		NattyListActivity chat = follow();
		// Waiting for the scroll view to turn visible means callers count bubbles only after the
		// conversation screen shows its message area.
		waitFor("the conversation", () -> chat.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return chat;
	}

	private static ViewGroup bubbles(NattyListActivity chat) {
		return (ViewGroup) chat.findViewById(R.id.messageContainer);
	}

	private static String bubble(NattyListActivity chat, int index) {
		return ((TextView) bubbles(chat).getChildAt(index)).getText().toString();
	}

	private static void say(NattyListActivity chat, String text) {
		((EditText) chat.findViewById(R.id.inputText)).setText(text);
		chat.findViewById(R.id.sendButton).performClick();
	}

	private static String badge(View screen) {
		// A badge that is not visible gives "hidden" rather than its last count text, so a test
		// can tell a hidden badge from one showing a number.
		return screen.findViewById(R.id.countLayout).getVisibility() == View.VISIBLE
				? ((TextView) screen.findViewById(R.id.countView)).getText().toString() : "hidden";
	}

	private String sent() {
		StringBuilder sent = new StringBuilder();
		// Each recorded zz.sm call becomes "to:bd;", with empty text for a missing field; one
		// message to room 1001 saying "Hello :)" gives "1001:Hello :);". Comparing the whole
		// string with equals also proves nothing else was sent, such as an empty or offline
		// message.
		for (Call call : server.calls("zz.sm")) {
			sent.append(call.text("to", "")).append(':').append(call.text("bd", "")).append(';');
		}
		return sent.toString();
	}

	@Test
	public void joinedRoomsRoomsAndAConversation() {
		NattyListActivity favorites = favorites();
		assertEquals("Favorites", favorites.getSupportActionBar().getTitle());
		ChooserItem joined = conversation(favorites, 0);
		assertEquals("1005 tester: Hi everyone :) 1 unread 1", joined.title + " " + joined.answer + " " + joined.answerCount
				+ " unread " + joined.unreadCount);

		NattyListActivity rooms = rooms(favorites);
		// Waits until the server has recorded exactly one zz.go call after the room list opens.
		waitFor("the favourites left", () -> server.calls("zz.go").size() == 1);
		assertTrue(screen(rooms), screen(rooms).startsWith("NattyListActivity \"Chat\": [New messages] [1] [Music lovers] [Songs, singers and"));
		NattyListActivity chat = open(rooms, R.id.list, 0);
		assertEquals("Music lovers(1001)", chat.getSupportActionBar().getTitle());

		chat.findViewById(R.id.emotionButton).performClick();
		ChatFragment page = null;
		// Keeps the last ChatFragment the fragment manager lists; its emoticon popup and input
		// field are read below.
		for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
			page = f instanceof ChatFragment ? (ChatFragment) f : page;
		}
		assertTrue(page.emotionPopup.isShowing());
		page.emotionPopup.getContentView().findViewById(R.id.emo_imageview).performClick();
		assertEquals(false, page.emotionPopup.isShowing());
		// Tapping the emoticon put its text into the input field; the expected body "Hello :)"
		// means that text is ":)".
		say(chat, "Hello " + page.inputField.getText());
		waitFor("the message sent", () -> sent().equals("1001:Hello :);"));
		// Exactly one ImageSpan over the bubble's first characters means the smiley is drawn as an
		// image, while ":)" is what went to the server.
		assertEquals(1, ((Spanned) ((TextView) bubbles(chat).getChildAt(0)).getText()).getSpans(0, 7, ImageSpan.class).length);

		ChatHandlers.post(server, "tester", "1001", "Hi demo");
		waitFor("the room's message", () -> bubbles(chat).getChildCount() == 2);
		assertEquals("tester: Hi demo", bubble(chat, 1));

		back(chat);
		closeFinished();
		rooms.findViewById(R.id.headerLayout).performClick();
		favorites = follow();
		ChooserItem talk = conversation(favorites, 0);
		// The room was read while open: answerCount grows to 2 with the reply and unreadCount
		// stays 0.
		assertEquals("1001 tester: Hi demo 2 unread 0", talk.title + " " + talk.answer + " " + talk.answerCount + " unread "
				+ talk.unreadCount);

		ListView list = conversations(favorites);
		// Item 0 of the row's context menu deletes the conversation: the list drops from two rows
		// to one and the stored messages of 1001 are gone.
		assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, list.getCount());
		assertEquals(0, ChatStore.loadConversation(app, "1001").size());
	}

	@Test
	public void aPushedMessageShowsInTheBadgeUntilItsRoomIsRead() {
		NattyListActivity rooms = rooms(favorites());
		assertEquals("1", badge(rooms.getWindow().getDecorView()));
		NattyListActivity chat = open(rooms, R.id.list, 0);
		ChatHandlers.post(server, "tester", "1002", "Goal!");
		// The message goes to room 1002 while 1001 is open, so it raises the badge from 1 to 2 and
		// adds no bubble here.
		waitFor("the badge", () -> badge(chat.getWindow().getDecorView()).equals("2"));
		assertEquals(0, bubbles(chat).getChildCount());

		// Tapping the badge finishes the conversation; closeFinished then destroys it and resumes
		// the room list.
		chat.findViewById(R.id.countLayout).performClick();
		assertTrue(chat.isFinishing());
		closeFinished();
		assertEquals("2", badge(rooms.getWindow().getDecorView()));
		rooms.findViewById(R.id.countLayout).performClick();
		NattyListActivity favorites = follow();
		// 1002 is listed first with its one unread message, then 1005, still unread since login.
		assertEquals("1002 1, 1005 1", conversation(favorites, 0).title + " " + conversation(favorites, 0).unreadCount + ", "
				+ conversation(favorites, 1).title + " " + conversation(favorites, 1).unreadCount);
		NattyListActivity goal = open(favorites, R.id.chooser_list, 0);
		assertEquals("Football talk(1002)", goal.getSupportActionBar().getTitle());
		assertEquals("tester: Goal!", bubble(goal, 0));
		// With 1002 read, only 1005's message is unread, so the badge falls back to 1.
		assertEquals("1", badge(goal.getWindow().getDecorView()));
		back(goal);
		closeFinished();
		assertEquals(0, conversation(favorites, 0).unreadCount);
	}

	@Test
	public void emptyMessagesStayUnsentAndOnesTypedOfflineCanBeSentAgain() {
		NattyListActivity chat = open(rooms(favorites()), R.id.list, 0);
		say(chat, "");
		assertEquals(0, bubbles(chat).getChildCount());

		server.drop(USER);
		// The client must have noticed the drop before the send, or the offline path would not
		// run.
		waitFor("the connection lost", () -> !AppConstants.defaultStore.isConnected());
		say(chat, "Are you there?");
		assertEquals("kept to be sent again", "Are you there?", ((EditText) chat.findViewById(R.id.inputText)).getText().toString());
		assertEquals(0, bubbles(chat).getChildCount());
		assertEquals("You are not connected. Do you want to connect now?", shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.getMessage().toString());
		// The dialog is dismissed without accepting it; the wait below expects the client to
		// reconnect by itself.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		waitFor("the connection back", () -> AppConstants.defaultStore.isConnected());
		say(chat, "Are you there?");
		// Exactly one call proves that the message typed offline was never sent.
		waitFor("the message sent", () -> sent().equals("1001:Are you there?;"));
		assertEquals("Are you there?", bubble(chat, 0));
		assertEquals(1, ChatStore.loadConversation(app, "1001").size());

		// Reload clears both the shown bubbles and the stored conversation of 1001.
		chat.findViewById(R.id.reloadButton).performClick();
		waitFor("the conversation cleared", () -> chat.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		assertEquals(0, bubbles(chat).getChildCount());
		assertEquals(0, ChatStore.loadConversation(app, "1001").size());
	}
}
