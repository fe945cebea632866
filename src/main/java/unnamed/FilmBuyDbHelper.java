/*
 * Defines the one-table SQLite schema behind FilmBuyDao and shares the table and column names with
 * it as package constants. SQLiteOpenHelper runs onCreate when the database file is first created
 * and onUpgrade when the stored version is lower than FILM_BUY_DATABASE_VERSION.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class FilmBuyDbHelper extends SQLiteOpenHelper
{

    static final String COLUMN_AVATAR_URL = "avatar_url";
    static final String COLUMN_COUNTRY = "country";
    static final String COLUMN_ID = "id";
    static final String COLUMN_PRICE = "price";
    static final String COLUMN_QUALITY = "quality";
    /**
     * _id is the AUTOINCREMENT key that sets eviction order. The separate id column stores the
     * film's own number and may repeat.
     */
    static final String COLUMN_ROWID = "_id";
    static final String COLUMN_SHORTDESC = "short_desc";
    static final String COLUMN_SUB = "sub";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_URL_PREVIEW = "url_preview";
    /**
     * Increasing this makes onUpgrade run on the next open, which wipes every stored film.
     */
    private static final int FILM_BUY_DATABASE_VERSION = 1;
    private static final String FILM_BUY_DATABASE_NAME = "FilmBuyVinabox";
    static final String FILM_BUY_TABLE_NAME = "FilmBuy";

    FilmBuyDbHelper(Context context)
    {
        super(context, FILM_BUY_DATABASE_NAME, null, FILM_BUY_DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // All nine text columns are NOT NULL, so each insert needs a non-null value for every one.
        // "if not exists" keeps a second call from failing.
        String CREATE_FILM_BUY_TABLE = "CREATE TABLE if not exists " + FILM_BUY_TABLE_NAME + " (" + COLUMN_ROWID + " integer PRIMARY KEY autoincrement," + COLUMN_ID + " INTEGER," + COLUMN_TITLE + " TEXT NOT NULL," + COLUMN_COUNTRY + " TEXT NOT NULL," + COLUMN_QUALITY + " TEXT NOT NULL," + COLUMN_SUB + " TEXT NOT NULL," + COLUMN_PRICE + " TEXT NOT NULL," + COLUMN_AVATAR_URL + " TEXT NOT NULL," + COLUMN_SHORTDESC + " TEXT NOT NULL," + COLUMN_URL_PREVIEW + " TEXT NOT NULL" + ");";

        db.execSQL(CREATE_FILM_BUY_TABLE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: the whole table is dropped and rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + FILM_BUY_TABLE_NAME);
        this.onCreate(db);
    }
    
}
