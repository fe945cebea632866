/*
 * Creates and versions the FilmVinabox SQLite database, which holds one table, FilmFavorite, read
 * and written by FilmFavoriteStore. Any version change drops the table, discarding every saved
 * row, and creates it again.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class FilmDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "FilmVinabox";

    private static final int DATABASE_VERSION = 1;

    FilmDatabaseHelper(Context paramContext) {
        super(paramContext,  DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // _id is the autoincrement row key used for ordering and deletion, and id holds the film's
        // own identifier. Every text column is NOT NULL, so each insert must supply non-null
        // values for them.
        String createTable = "CREATE TABLE if not exists FilmFavorite (_id integer PRIMARY KEY autoincrement," +
                "id INTEGER," +
                "title TEXT NOT NULL," +
                "country TEXT NOT NULL," +
                "quality TEXT NOT NULL," +
                "sub TEXT NOT NULL," +
                "price TEXT NOT NULL," +
                "avatar_url TEXT NOT NULL," +
                "short_desc TEXT NOT NULL," +
                "url_preview TEXT NOT NULL);";

        database.execSQL(createTable);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        String updateTable = "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data";

        // The drop must come first: the create statement uses if not exists, so on its own it
        // would leave the old table as it was.
        database.execSQL("DROP TABLE IF EXISTS FilmFavorite");
        onCreate(database);
    }
}
