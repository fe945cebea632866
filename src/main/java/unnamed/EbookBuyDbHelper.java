/*
 * Defines the one-table SQLite schema used by EbookBuyDao and exposes the table and column names
 * as package constants for the DAO's queries. SQLiteOpenHelper calls onCreate when the database
 * file is first created and onUpgrade when the stored version is lower than
 * EBOOK_BUY_DATABASE_VERSION.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class EbookBuyDbHelper extends SQLiteOpenHelper {
    
    private static final String EBOOK_BUY_DATABASE_NAME = "EbookBuyVinabox";
    /**
     * Raising this number makes onUpgrade run on the next open, which discards every stored row.
     */
    private static final int EBOOK_BUY_DATABASE_VERSION = 1;
    
    static final String EBOOK_BUY_TABLE_NAME = "EbookBuy";
    
    /**
     * _id is the AUTOINCREMENT key that drives eviction order and deletion. id holds the item's
     * own number and has no uniqueness constraint.
     */
    static final String COLUMN_ROWID = "_id";
    static final String COLUMN_ID = "id";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_SHORTDESC = "short_desc";
    static final String COLUMN_AVATAR_URL = "avatar_url";
    static final String COLUMN_AUTHOR_NAME = "author_name";
    static final String COLUMN_LONGDESC = "long_desc";
    static final String COLUMN_PRICE = "price";
    
    EbookBuyDbHelper(Context context) {
        super(context, EBOOK_BUY_DATABASE_NAME, null, EBOOK_BUY_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every text column is NOT NULL, so each insert must supply a non-null value for all six.
        // "if not exists" makes a repeated call harmless.
        String EBOOK_BUY_DATABASE_CREATE = "CREATE TABLE if not exists " + EBOOK_BUY_TABLE_NAME + " ("
                                            + COLUMN_ROWID + " integer PRIMARY KEY autoincrement,"
                                            + COLUMN_ID + " INTEGER,"
                                            + COLUMN_TITLE + " TEXT NOT NULL,"
                                            + COLUMN_SHORTDESC + " TEXT NOT NULL,"
                                            + COLUMN_AVATAR_URL + " TEXT NOT NULL,"
                                            + COLUMN_AUTHOR_NAME + " TEXT NOT NULL,"
                                            + COLUMN_LONGDESC + " TEXT NOT NULL,"
                                            + COLUMN_PRICE + " TEXT NOT NULL"
                                            + ");";        
        
        db.execSQL(EBOOK_BUY_DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no data migration: the table and all its rows are dropped and then rebuilt
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + EBOOK_BUY_TABLE_NAME);
        onCreate(db);
    }
}
