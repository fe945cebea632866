/*
 * Stores up to 50 favourite ebook records, newest first, in a dedicated SQLite database opened
 * through EbookFavoriteDbHelper. open() must come first because it creates the helper and the
 * writable handle that insert(), getAll(), contains() and deleteById() all share; close() releases
 * them. Each insert first counts the rows and, at the cap, removes the row with the smallest _id.
 * Reads turn rows back into ContactItem objects ordered by descending _id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class EbookFavoriteDao
{
    private final Context context;
    /**
     * Assigned only by open(). Before that, insert() fails with a NullPointerException, and the
     * other methods catch it and return an empty list or false.
     */
    private SQLiteDatabase db;
    private EbookFavoriteDbHelper helper;
    /**
     * Cap used by insert(). Eviction happens only when the row count equals it exactly, never when
     * the count is below it.
     */
    private final int maxRows = 50;

    public EbookFavoriteDao(Context context1)
    {
        context = context1;
    }

    public final EbookFavoriteDao open()
    {
        helper = new EbookFavoriteDbHelper(context);
        // The first call on a new device creates the database file, which triggers the helper's
        // onCreate and builds the table.
        db = helper.getWritableDatabase();
        return this;
    }

    public final void close()
    {
        // SQLiteOpenHelper.close also closes the database returned by getWritableDatabase, so this
        // DAO is unusable until open() is called again.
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
        cursor = db.rawQuery("SELECT COUNT(*) FROM " + EbookFavoriteDbHelper.EBOOK_FAVORITE_TABLE_NAME, null);
        // A COUNT(*) query yields a single row with a single column, so getInt(0) on the first row
        // is the current row total.
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        
        // Worked case: favourites with _id 3..52 give a count of 50, so _id 3 is deleted and the
        // new favourite becomes _id 53. Any count other than 50 skips the delete.
        if (count == maxRows) {
            try {
                // The subquery picks the smallest _id, which is the oldest surviving row because
                // AUTOINCREMENT ids only increase. A failure here is logged and the insert
                // continues.
                db.delete(EbookFavoriteDbHelper.EBOOK_FAVORITE_TABLE_NAME, "_id = " + "(SELECT MIN(" + EbookFavoriteDbHelper.COLUMN_ROWID + ") FROM " + EbookFavoriteDbHelper.EBOOK_FAVORITE_TABLE_NAME + ")", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
        // title, avatarUrl and authorName are copied unchanged, so a null breaks the NOT NULL
        // columns and db.insert gives -1. Empty descriptions become "" and an empty price becomes
        // "0".
        ContentValues values = new ContentValues();
        // The id column has no unique constraint; adding an already stored item creates a second
        // row unless contains() is checked first.
        values.put(EbookFavoriteDbHelper.COLUMN_ID, Long.valueOf(item.id));
        values.put(EbookFavoriteDbHelper.COLUMN_TITLE, item.title);
        values.put(EbookFavoriteDbHelper.COLUMN_SHORTDESC, StringUtils.isEmpty(item.shortDesc) ? "" : item.shortDesc);
        values.put(EbookFavoriteDbHelper.COLUMN_AVATAR_URL, item.avatarUrl);
        values.put(EbookFavoriteDbHelper.COLUMN_AUTHOR_NAME, item.authorName);
        values.put(EbookFavoriteDbHelper.COLUMN_LONGDESC, StringUtils.isEmpty(item.longDesc) ? "" : item.longDesc);
        values.put(EbookFavoriteDbHelper.COLUMN_PRICE, StringUtils.isEmpty(item.price) ? "0" : item.price);
        
        // Yields the new _id, or -1 if SQLite refuses the row.
        id = db.insert(EbookFavoriteDbHelper.EBOOK_FAVORITE_TABLE_NAME, null, values);
        
        return id;
        
    }

    /**
     * Takes the generated _id (rowId from getAll()), not the ebook's id. true only means the
     * delete did not throw; it is also true when no row had that _id.
     */
    public final boolean deleteById(int id) {
        
        boolean success = false;
        
        try {
            db.delete(EbookFavoriteDbHelper.EBOOK_FAVORITE_TABLE_NAME, "_id = " + id, null);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return success;
    }

    /**
     * Builds ContactItem objects from every row, newest first. If an exception interrupts the
     * loop, the items read so far are still returned.
     */
    public final ArrayList getAll() {
        
        ArrayList items = new ArrayList();
        Cursor cursor = null;
        
        try {
            cursor = db.query(EbookFavoriteDbHelper.EBOOK_FAVORITE_TABLE_NAME, new String[] { EbookFavoriteDbHelper.COLUMN_ROWID, EbookFavoriteDbHelper.COLUMN_ID, EbookFavoriteDbHelper.COLUMN_TITLE,
                    EbookFavoriteDbHelper.COLUMN_SHORTDESC, EbookFavoriteDbHelper.COLUMN_AVATAR_URL, EbookFavoriteDbHelper.COLUMN_AUTHOR_NAME, EbookFavoriteDbHelper.COLUMN_LONGDESC, EbookFavoriteDbHelper.COLUMN_PRICE }, null, null, null, null, EbookFavoriteDbHelper.COLUMN_ROWID + " desc");
            
            // An empty table makes moveToFirst return false, so no item is built.
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    ContactItem item = new ContactItem();
                    // Keeping rowId lets callers pass it straight to deleteById.
                    item.rowId = cursor.getInt(cursor.getColumnIndexOrThrow(EbookFavoriteDbHelper.COLUMN_ROWID));
                    item.id = cursor.getInt(cursor.getColumnIndexOrThrow(EbookFavoriteDbHelper.COLUMN_ID));
                    item.title = cursor.getString(cursor.getColumnIndexOrThrow(EbookFavoriteDbHelper.COLUMN_TITLE));
                    item.authorName = cursor.getString(cursor.getColumnIndexOrThrow(EbookFavoriteDbHelper.COLUMN_AUTHOR_NAME));
                    item.price = cursor.getString(cursor.getColumnIndexOrThrow(EbookFavoriteDbHelper.COLUMN_PRICE));
                    item.avatarUrl = cursor.getString(cursor.getColumnIndexOrThrow(EbookFavoriteDbHelper.COLUMN_AVATAR_URL));
                    item.shortDesc = cursor.getString(cursor.getColumnIndexOrThrow(EbookFavoriteDbHelper.COLUMN_SHORTDESC));
                    item.longDesc = cursor.getString(cursor.getColumnIndexOrThrow(EbookFavoriteDbHelper.COLUMN_LONGDESC));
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
     * Compares item.id with each row's id column, from the newest row down, and stops at the first
     * match. An empty table or any exception gives false.
     */
    public final boolean contains(ContactItem item) {
        
        boolean bExist = false;
        Cursor cursor = null;
        
        try {
            cursor = db.query(EbookFavoriteDbHelper.EBOOK_FAVORITE_TABLE_NAME, new String[] { EbookFavoriteDbHelper.COLUMN_ROWID, EbookFavoriteDbHelper.COLUMN_ID, EbookFavoriteDbHelper.COLUMN_TITLE,
                    EbookFavoriteDbHelper.COLUMN_SHORTDESC, EbookFavoriteDbHelper.COLUMN_AVATAR_URL, EbookFavoriteDbHelper.COLUMN_AUTHOR_NAME, EbookFavoriteDbHelper.COLUMN_LONGDESC, EbookFavoriteDbHelper.COLUMN_PRICE }, null, null, null, null, EbookFavoriteDbHelper.COLUMN_ROWID + " desc");
            
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    if (item.id == cursor.getInt(cursor.getColumnIndexOrThrow(EbookFavoriteDbHelper.COLUMN_ID))) {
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
