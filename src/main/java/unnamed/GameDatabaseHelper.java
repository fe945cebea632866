/*
 * Creates the GameVinaBox database with a single GameFavorite table used by GameFavoriteStore. Any
 * version change drops the table with all its rows and creates it again.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class GameDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "GameVinaBox";

    private static final int DATABASE_VERSION = 1;

    GameDatabaseHelper(Context paramContext) {
        super(paramContext,  DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Id, with a capital I, holds the game's identifier, separate from the _id row key.
        // view_count and download_count may be null, while name, description, avatar_url and price
        // are NOT NULL.
        String createTable = "CREATE TABLE if not exists GameFavorite (_id integer PRIMARY KEY autoincrement," +
                "Id INTEGER," +
                "name TEXT NOT NULL," +
                "description TEXT NOT NULL," +
                "avatar_url TEXT NOT NULL," +
                "view_count INTEGER," +
                "download_count INTEGER," +
                "price TEXT NOT NULL);";

        database.execSQL(createTable);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        String updateTable = "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data";

        // Dropping first matters because the create statement skips an existing table.
        database.execSQL("DROP TABLE IF EXISTS GameFavorite");
        onCreate(database);
    }
}
