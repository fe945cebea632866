/*
 * Serves the Contacts authority from an in-memory SQLite database. add writes a raw contact and
 * then its name and phone Data rows through the resolver, insert stores them in the raw and data
 * tables, and query reads them back through the contacts view or a per-kind view joined to raw. A
 * name row also copies its text into the raw row, so names show in every view once it is inserted.
 * install has to run before add or any query, since the resolver reaches this provider only after
 * it is registered; update and delete change nothing.
 */
package vn.ralrivo.vinabox;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for the tests (Robolectric has no Contacts provider): contacts and their
 * data rows inserted as on a device (RawContacts, then Data rows of a name and phone numbers),
 * read through the Contacts URIs the app queries (contacts, contacts/ID, data/phones,
 * data/phones/filter/TEXT, data/emails).
 */
public final class PhoneContacts extends ContentProvider {
	/**
	 * Created by onCreate and used by every insert and query, so the rows last only as long as
	 * this provider instance.
	 */
	private SQLiteDatabase db;

	/** Registers the provider under the Contacts authority. */
	public static void install() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact with its numbers through the resolver; its contact id. */
	public static long add(ContentResolver resolver, String name, String... numbers) {
		// The empty values reach db.insert with display_name as the null column hack, so SQLite
		// can insert an all-default row; parseId reads the new _id from the end of the returned
		// URI, e.g. a URI ending in /1 gives 1.
		long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
		// The name row fills the raw row's display_name, sort_key and lookup; a contact added
		// without numbers still gets a contacts row but no phones rows.
		insert(resolver, id, StructuredName.CONTENT_ITEM_TYPE, name);
		for (String number : numbers) {
			insert(resolver, id, Phone.CONTENT_ITEM_TYPE, number);
		}
		return id;
	}

	/**
	 * DATA1 is the only value column the data table keeps, so each row holds one value of one
	 * mimetype.
	 */
	private static void insert(ContentResolver resolver, long id, String type, String value) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, id);
		values.put(Data.MIMETYPE, type);
		values.put(Data.DATA1, value);
		resolver.insert(Data.CONTENT_URI, values);
	}

	@Override
	public boolean onCreate() {
		// A null path opens an in-memory database, so each provider instance starts empty.
		db = SQLiteDatabase.create(null);
		// in_visible_group defaults to 1, so every contact counts as visible; the photo columns
		// are never written and stay null.
		db.execSQL("CREATE TABLE raw (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, sort_key TEXT, lookup TEXT,"
				+ " photo_id TEXT, photo_thumb_uri TEXT, in_visible_group INTEGER DEFAULT 1)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT)");
		// The contacts view is raw as it is, so a contact id equals its raw contact id.
		db.execSQL("CREATE VIEW contacts AS SELECT * FROM raw");
		// Each view is named after the path segment that query uses as its table, e.g. data/phones
		// reads phones; it joins the Data rows of one mimetype to their raw row and shows
		// raw_contact_id as contact_id.
		for (String[] kind : new String[][] { { "phones", Phone.CONTENT_ITEM_TYPE }, { "emails", "vnd.android.cursor.item/email_v2" } }) {
			db.execSQL("CREATE VIEW " + kind[0] + " AS SELECT d._id, d.raw_contact_id AS contact_id, d.data1, r.display_name,"
					+ " r.sort_key, r.lookup, r.photo_id, r.photo_thumb_uri, r.in_visible_group FROM data d JOIN raw r"
					+ " ON r._id = d.raw_contact_id WHERE d.mimetype = '" + kind[1] + "'");
		}
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only raw_contacts paths go to raw; any other URI is taken as a Data insert, whatever its
		// path.
		if (uri.getPath().startsWith("/raw_contacts")) {
			return ContentUris.withAppendedId(uri, db.insert("raw", "display_name", values));
		}
		long row = db.insert("data", null, values);
		// Only a name row updates raw: DATA1 becomes display_name and sort_key, and lookup becomes
		// l plus the raw id, e.g. raw contact 2 gets l2.
		if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
			ContentValues name = new ContentValues();
			name.put("display_name", values.getAsString(Data.DATA1));
			name.put("sort_key", values.getAsString(Data.DATA1));
			name.put("lookup", "l" + values.getAsLong(Data.RAW_CONTACT_ID));
			db.update("raw", name, "_id = ?", new String[] { values.getAsString(Data.RAW_CONTACT_ID) });
		}
		return ContentUris.withAppendedId(uri, row);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> path = uri.getPathSegments();
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		// contacts and contacts/ID read the contacts view; otherwise the second segment names the
		// view, e.g. data/phones/filter/091 reads phones.
		query.setTables(path.get(0).equals("contacts") ? "contacts" : path.get(1));
		// parseLong throws on a non-numeric id segment.
		if (path.get(0).equals("contacts") && path.size() > 1) {
			query.appendWhere("_id = " + Long.parseLong(path.get(1)));
		} else if (path.size() > 3 && path.get(2).equals("filter")) {
			query.appendWhere("(display_name LIKE ");
			query.appendWhereEscapeString("%" + path.get(3) + "%");
			query.appendWhere(" OR data1 LIKE ");
			query.appendWhereEscapeString("%" + path.get(3) + "%");
			query.appendWhere(")");
		}
		// The caller's selection, arguments and sort order apply on top of the where built above.
		return query.query(db, projection, selection, args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Rows are never removed or changed, so 0 rows are reported.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
