/*
 * Describes the single-table SQLite schema that EbookFavoriteDao reads and writes, and shares the
 * table and column names with it as package constants. SQLiteOpenHelper creates the table through
 * onCreate when the database file is new, and calls onUpgrade when the stored version is older
 * than EBOOK_FAVORITE_DATABASE_VERSION.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class EbookFavoriteDbHelper extends SQLiteOpenHelper {
    
    private static final String EBOOK_FAVORITE_DATABASE_NAME = "EbookFavoriteVinabox";
    /**
     * Any increase triggers onUpgrade on the next open, and onUpgrade deletes every stored
     * favourite.
     */
    private static final int EBOOK_FAVORITE_DATABASE_VERSION = 1;
    
    static final String EBOOK_FAVORITE_TABLE_NAME = "EbookFavorite";
    
    /**
     * _id is the AUTOINCREMENT key used for eviction and deletion. id holds the ebook's own
     * number, may repeat, and is what contains() compares.
     */
    static final String COLUMN_ROWID = "_id";
    static final String COLUMN_ID = "id";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_SHORTDESC = "short_desc";
    static final String COLUMN_AVATAR_URL = "avatar_url";
    static final String COLUMN_AUTHOR_NAME = "author_name";
    static final String COLUMN_LONGDESC = "long_desc";
    static final String COLUMN_PRICE = "price";
    
    EbookFavoriteDbHelper(Context context) {
        super(context, EBOOK_FAVORITE_DATABASE_NAME, null, EBOOK_FAVORITE_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All six text columns are NOT NULL, so inserts must provide a non-null value for each.
        // "if not exists" lets onUpgrade call this again safely after its drop.
        String EBOOK_FAVORITE_DATABASE_CREATE = "CREATE TABLE if not exists " + EBOOK_FAVORITE_TABLE_NAME + " ("
                                            + COLUMN_ROWID + " integer PRIMARY KEY autoincrement,"
                                            + COLUMN_ID + " INTEGER,"
                                            + COLUMN_TITLE + " TEXT NOT NULL,"
                                            + COLUMN_SHORTDESC + " TEXT NOT NULL,"
                                            + COLUMN_AVATAR_URL + " TEXT NOT NULL,"
                                            + COLUMN_AUTHOR_NAME + " TEXT NOT NULL,"
                                            + COLUMN_LONGDESC + " TEXT NOT NULL,"
                                            + COLUMN_PRICE + " TEXT NOT NULL"
                                            + ");";        
        
        db.execSQL(EBOOK_FAVORITE_DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps no data: the table is dropped and recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + EBOOK_FAVORITE_TABLE_NAME);
        onCreate(db);
    }
}
