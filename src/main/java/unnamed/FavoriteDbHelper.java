/*
 * Creates and upgrades the "AudioVinaBox" SQLite database that FavoriteStore reads and writes,
 * with song favourites and video favourites in separate tables.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class FavoriteDbHelper extends SQLiteOpenHelper {
	FavoriteDbHelper(Context context) {
		// Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade on existing
		// databases.
		super(context, "AudioVinaBox", null, 0x1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// The autoincrement _id grows with each insert. FavoriteStore relies on it for
		// newest-first ordering and to find the oldest song when trimming.
		db.execSQL("CREATE TABLE if not exists AudioFavorite (_id integer PRIMARY KEY autoincrement," +
			"id TEXT NOT NULL," +
			"name TEXT NOT NULL," +
			"artistName TEXT NOT NULL," +
			"urlRt TEXT NOT NULL," +
			"urlFt TEXT NOT NULL," +
			"price TEXT NOT NULL," +
			"viewcount INTEGER," +
			"downloadcount INTEGER," +
			"type INTEGER);");
		// The video home's and video lists' favourites (vod.cat items), keyed by the item's id.
		db.execSQL("CREATE TABLE if not exists VideoFavorite (_id integer PRIMARY KEY autoincrement,"
			+ "id INTEGER NOT NULL, title TEXT, description TEXT, imageUrl TEXT, openLink TEXT,"
			+ " downloadLink TEXT, url TEXT, price TEXT);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String smsg = "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data";
		// Upgrades keep no data: both tables are dropped, and onCreate then rebuilds them empty.
		db.execSQL("DROP TABLE IF EXISTS AudioFavorite");
		db.execSQL("DROP TABLE IF EXISTS VideoFavorite");
		onCreate(db);
	}
}
