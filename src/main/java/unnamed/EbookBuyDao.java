/*
 * Keeps a capped, newest-first list of ebook records in a dedicated SQLite database. open() builds
 * the helper and the writable handle that every other method uses, so it has to run first; close()
 * releases it. insert() counts the rows, evicts the oldest once the cap is reached, then adds the
 * new row. getAll() maps every row back into ContactItem objects, contains() looks for a matching
 * item id, and deleteById() removes a row by its generated _id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class EbookBuyDao
{
    private final Context context;
    /**
     * Stays null until open() runs. If it is still null, insert() throws a NullPointerException,
     * while getAll(), contains() and deleteById() catch it and return an empty list or false.
     */
    private SQLiteDatabase db;
    private EbookBuyDbHelper helper;
    /**
     * Row cap checked by insert(). The oldest row is evicted only when the count equals this value
     * exactly.
     */
    private final int maxRows = 50;

    public EbookBuyDao(Context context1)
    {
        context = context1;
    }

    public final EbookBuyDao open()
    {
        helper = new EbookBuyDbHelper(context);
        // SQLiteOpenHelper runs the helper's onCreate the first time the database file is created,
        // so the table exists before any query here.
        db = helper.getWritableDatabase();
        return this;
    }

    public final void close()
    {
        // Closing the helper also closes the database object it handed out, so the DAO needs
        // open() again before further calls.
        if(helper != null)
            helper.close();
    }

    /**
     * !!! IMPORTANT !!!
     * This insert method insert the specified '@param item' into database ONLY IF of(number of records in database < @param maxRows).
     * In case of current number of data records in database = @param maxRows, it will DELETE the row that has minimum id of database,
     * and then INSERT the specified '@param item' into database.
     * 
     */
    public final long insert(ContactItem item) {
        
        long id = -1;
        int count = 0;
        Cursor cursor = null;
        
        // count number of records in database
        cursor = db.rawQuery("SELECT COUNT(*) FROM " + EbookBuyDbHelper.EBOOK_BUY_TABLE_NAME, null);
        // COUNT(*) returns exactly one row, so column 0 of the first row is the table size, which
        // is 0 for an empty table.
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        
        // Example: with rows _id 1..50 stored, count is 50, so the row with _id 1 is removed and
        // the new row then gets _id 51, because AUTOINCREMENT never reuses ids. With 49 rows
        // nothing is removed and the table grows to 50.
        if (count == maxRows) {
            try {
                // The literal "_id" is the same column as COLUMN_ROWID. A failed delete is only
                // logged, and the insert below still runs.
                db.delete(EbookBuyDbHelper.EBOOK_BUY_TABLE_NAME, "_id = " + "(SELECT MIN(" + EbookBuyDbHelper.COLUMN_ROWID + ") FROM " + EbookBuyDbHelper.EBOOK_BUY_TABLE_NAME + ")", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
        // title, avatarUrl and authorName are stored as given, so a null in any of them violates
        // the NOT NULL schema and db.insert returns -1. Descriptions that StringUtils.isEmpty
        // reports empty are stored as "", and an empty price as "0".
        ContentValues values = new ContentValues();
        // The id column is not unique, so inserting the same item twice yields two rows;
        // contains() can be used to check first.
        values.put(EbookBuyDbHelper.COLUMN_ID, Long.valueOf(item.id));
        values.put(EbookBuyDbHelper.COLUMN_TITLE, item.title);
        values.put(EbookBuyDbHelper.COLUMN_SHORTDESC, StringUtils.isEmpty(item.shortDesc) ? "" : item.shortDesc);
        values.put(EbookBuyDbHelper.COLUMN_AVATAR_URL, item.avatarUrl);
        values.put(EbookBuyDbHelper.COLUMN_AUTHOR_NAME, item.authorName);
        values.put(EbookBuyDbHelper.COLUMN_LONGDESC, StringUtils.isEmpty(item.longDesc) ? "" : item.longDesc);
        values.put(EbookBuyDbHelper.COLUMN_PRICE, StringUtils.isEmpty(item.price) ? "0" : item.price);
        
        // The result is the new row's _id, or -1 when SQLite rejects the row.
        id = db.insert(EbookBuyDbHelper.EBOOK_BUY_TABLE_NAME, null, values);
        
        return id;
        
    }

    /**
     * The argument is the generated _id (ContactItem.rowId as filled by getAll()), not the item's
     * id. Returns true whenever the delete runs without throwing, even if no row matched.
     */
    public final boolean deleteById(int id) {
        
        boolean success = false;
        
        try {
            db.delete(EbookBuyDbHelper.EBOOK_BUY_TABLE_NAME, "_id = " + id, null);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return success;
    }

    /**
     * Returns a raw list of ContactItem objects, newest first by _id. On an exception it returns
     * whatever rows were collected before the failure, possibly none.
     */
    public final ArrayList getAll() {
        
        ArrayList items = new ArrayList();
        Cursor cursor = null;
        
        try {
            cursor = db.query(EbookBuyDbHelper.EBOOK_BUY_TABLE_NAME, new String[] { EbookBuyDbHelper.COLUMN_ROWID, EbookBuyDbHelper.COLUMN_ID, EbookBuyDbHelper.COLUMN_TITLE,
                    EbookBuyDbHelper.COLUMN_SHORTDESC, EbookBuyDbHelper.COLUMN_AVATAR_URL, EbookBuyDbHelper.COLUMN_AUTHOR_NAME, EbookBuyDbHelper.COLUMN_LONGDESC, EbookBuyDbHelper.COLUMN_PRICE }, null, null, null, null, EbookBuyDbHelper.COLUMN_ROWID + " desc");
            
            // moveToFirst is false for an empty result, which skips the do-while that would
            // otherwise read a row that does not exist.
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    ContactItem item = new ContactItem();
                    // rowId receives the _id value that deleteById expects.
                    item.rowId = cursor.getInt(cursor.getColumnIndexOrThrow(EbookBuyDbHelper.COLUMN_ROWID));
                    item.id = cursor.getInt(cursor.getColumnIndexOrThrow(EbookBuyDbHelper.COLUMN_ID));
                    item.title = cursor.getString(cursor.getColumnIndexOrThrow(EbookBuyDbHelper.COLUMN_TITLE));
                    item.authorName = cursor.getString(cursor.getColumnIndexOrThrow(EbookBuyDbHelper.COLUMN_AUTHOR_NAME));
                    item.price = cursor.getString(cursor.getColumnIndexOrThrow(EbookBuyDbHelper.COLUMN_PRICE));
                    item.avatarUrl = cursor.getString(cursor.getColumnIndexOrThrow(EbookBuyDbHelper.COLUMN_AVATAR_URL));
                    item.shortDesc = cursor.getString(cursor.getColumnIndexOrThrow(EbookBuyDbHelper.COLUMN_SHORTDESC));
                    item.longDesc = cursor.getString(cursor.getColumnIndexOrThrow(EbookBuyDbHelper.COLUMN_LONGDESC));
                    items.add(item);
                } while (cursor.moveToNext());
            }
            
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return items;
    }

    /**
     * Matches on the id column only. It walks rows newest first and stops at the first hit, and
     * returns false for an empty table or on any exception.
     */
    public final boolean contains(ContactItem item) {
        
        boolean bExist = false;
        Cursor cursor = null;
        
        try {
            cursor = db.query(EbookBuyDbHelper.EBOOK_BUY_TABLE_NAME, new String[] { EbookBuyDbHelper.COLUMN_ROWID, EbookBuyDbHelper.COLUMN_ID, EbookBuyDbHelper.COLUMN_TITLE,
                    EbookBuyDbHelper.COLUMN_SHORTDESC, EbookBuyDbHelper.COLUMN_AVATAR_URL, EbookBuyDbHelper.COLUMN_AUTHOR_NAME, EbookBuyDbHelper.COLUMN_LONGDESC, EbookBuyDbHelper.COLUMN_PRICE }, null, null, null, null, EbookBuyDbHelper.COLUMN_ROWID + " desc");
            
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    if (item.id == cursor.getInt(cursor.getColumnIndexOrThrow(EbookBuyDbHelper.COLUMN_ID))) {
                        bExist = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return bExist;
    }

}
