/*
 * Stores chat messages in one SQLite table through a single SQLiteOpenHelper that every static
 * method reaches via db(context). save inserts messages and writes each new row id back onto its
 * ChatMessage; countUnread, loadConversation and load read them, and markRead and remove change
 * them. load groups messages by the other party and fills ChooserItems, taking room titles and
 * categories from RoomRegistry. Row ids come from an AUTOINCREMENT key, so ordering by _id is
 * insertion order.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages on this device (SQLite "chat.db"): those the user sent and those the server
 * pushed ("zz.rm"). A conversation is every message between the user and one peer (a room id).
 */
public final class ChatStore {
	private static final String TABLE = "messages";
	private static Helper helper;
	private static Context helperContext;

	private ChatStore() {
	}

	/**
	 * Synchronized so that two threads cannot each build a helper; every call returns the helper's
	 * writable database.
	 */
	private static synchronized SQLiteDatabase db(Context context) {
		// One helper per application (a new application, as in a new process, opens its own).
		if (helper == null || helperContext != context.getApplicationContext()) {
			helperContext = context.getApplicationContext();
			helper = new Helper(helperContext);
		}
		return helper.getWritableDatabase();
	}

	/**
	 * Used for both stored values and query arguments, since sender, receiver and body are NOT
	 * NULL columns; a null therefore matches or stores "".
	 */
	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * All inserts share one transaction that commits once the loop ends. A failed insert returns
	 * -1 from SQLiteDatabase.insert, which becomes that item's rowId.
	 */
	public static void save(Context context, List<ChatMessage> items) {
		SQLiteDatabase db = db(context);
		db.beginTransaction();
		try {
			for (ChatMessage item : items) {
				ContentValues values = new ContentValues();
				values.put("sender", nonNull(item.sender));
				values.put("receiver", nonNull(item.receiver));
				values.put("body", nonNull(item.body));
				values.put("sent_at", nonNull(item.sentAt));
				values.put("read", item.read);
				values.put("type", item.type);
				item.rowId = (int) db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void save(Context context, ChatMessage item) {
		ArrayList<ChatMessage> items = new ArrayList<ChatMessage>();
		items.add(item);
		save(context, items);
	}

	/**
	 * How many messages to the user are not read yet.
	 */
	public static int countUnread(Context context, String user) {
		Cursor c = db(context).rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE receiver = ? AND read = 0",
				new String[] { nonNull(user) });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * The messages to and from a peer, oldest first.
	 */
	public static ArrayList<ChatMessage> loadConversation(Context context, String peer) {
		ArrayList<ChatMessage> items = new ArrayList<ChatMessage>();
		// Matches the peer on either side without checking the user, ordered by _id, which is
		// insertion order.
		Cursor c = db(context).query(TABLE, new String[] { "_id", "sender", "receiver", "body", "sent_at", "read", "type" },
				"sender = ? OR receiver = ?", new String[] { nonNull(peer), nonNull(peer) }, null, null, "_id");
		try {
			while (c.moveToNext()) {
				ChatMessage item = new ChatMessage();
				item.rowId = c.getInt(0);
				item.sender = c.getString(1);
				item.receiver = c.getString(2);
				item.body = c.getString(3);
				item.sentAt = c.getString(4);
				item.read = c.getInt(5);
				item.type = c.getInt(6);
				items.add(item);
			}
		} finally {
			c.close();
		}
		return items;
	}

	/**
	 * Marks these messages (store ids) read.
	 */
	public static void markRead(Context context, ArrayList<Integer> ids) {
		SQLiteDatabase db = db(context);
		ContentValues values = new ContentValues();
		values.put("read", 1);
		// Each id is a separate update outside any transaction, so a failure partway leaves the
		// earlier ones marked read.
		for (Integer id : ids) {
			db.update(TABLE, values, "_id = ?", new String[] { String.valueOf(id) });
		}
	}

	/**
	 * Deletes the conversation between the user and a peer.
	 */
	public static void remove(Context context, String user, String peer) {
		// Both directions are covered, user to peer and peer to user.
		db(context).delete(TABLE, "(sender = ? AND receiver = ?) OR (sender = ? AND receiver = ?)",
				new String[] { nonNull(user), nonNull(peer), nonNull(peer), nonNull(user) });
	}

	/**
	 * The user's conversations, latest first: one ChooserItem per peer.
	 */
	public static ArrayList load(Context context, String user) {
		String me = nonNull(user);
		SQLiteDatabase db = db(context);
		ArrayList<ChooserItem> items = new ArrayList<ChooserItem>();
		RoomRegistry.getRooms(context);
		// peer is the other party of each row; COUNT(*) is all messages with that peer, the SUM
		// counts the unread ones addressed to the user, and MAX(_id) is the latest message, also
		// used for sorting. For example, with user u and rows 1 u→r1, 2 r1→u unread, 3 u→r2, r2
		// comes first (count 1, unread 0), then r1 (count 2, unread 1).
		Cursor c = db.rawQuery("SELECT CASE WHEN sender = ? THEN receiver ELSE sender END AS peer, COUNT(*),"
				+ " SUM(CASE WHEN receiver = ? AND read = 0 THEN 1 ELSE 0 END), MAX(_id) FROM " + TABLE
				+ " WHERE sender = ? OR receiver = ? GROUP BY peer ORDER BY MAX(_id) DESC",
				new String[] { me, me, me, me });
		try {
			while (c.moveToNext()) {
				ChooserItem item = new ChooserItem();
				item.id = c.getString(0);
				item.title = item.id;
				item.answerCount = String.valueOf(c.getInt(1));
				item.unreadCount = c.getInt(2);
				// A further query per peer fetches the body of its latest message by that id.
				item.answer = lastBody(db, c.getLong(3));
				item.command = "zz.ti";
				ChooserItem room = RoomRegistry.findRoom(item.id);
				// A peer with no matching room keeps a null subtitle and categoryId.
				if (room != null) {
					item.subtitle = room.title;
					item.categoryId = room.categoryId;
				}
				items.add(item);
			}
		} finally {
			c.close();
		}
		return items;
	}

	private static String lastBody(SQLiteDatabase db, long id) {
		Cursor c = db.query(TABLE, new String[] { "body" }, "_id = ?", new String[] { String.valueOf(id) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "chat.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT NOT NULL,"
					+ " receiver TEXT NOT NULL, body TEXT NOT NULL, sent_at TEXT, read INTEGER NOT NULL DEFAULT 0,"
					+ " type INTEGER NOT NULL DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every stored message and recreates an empty table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
