/*
 * Keeps a capped, newest-first list of film records in a dedicated SQLite database. open() creates
 * FilmBuyDbHelper and the writable handle that every other method relies on, and close() gives
 * both up. insert() counts the rows, deletes the smallest _id when 50 are stored, then writes the
 * film's fields. getAll() rebuilds FilmItem objects in descending _id order, contains() tests for
 * a film id, and deleteById() removes a row by its generated _id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class FilmBuyDao
{
    private final Context context;
    /**
     * Null until open(). If it is still null, insert() throws a NullPointerException, while the
     * other methods catch it and return an empty list or false.
     */
    private SQLiteDatabase db;
    private FilmBuyDbHelper helper;
    /**
     * Row limit for insert(). The oldest row is removed only when the count is exactly this value.
     */
    private final int maxRows = 50;

    public FilmBuyDao(Context context1)
    {
        context = context1;
    }

    public final FilmBuyDao open()
    {
        helper = new FilmBuyDbHelper(context);
        // Opening a database that does not exist yet runs FilmBuyDbHelper.onCreate, so the table
        // is in place before any call.
        db = helper.getWritableDatabase();
        return this;
    }

    public final void close()
    {
        // Closing the helper also closes the handle in db; open() must run again before further
        // calls.
        if(helper != null)
            helper.close();
    }

    public final long insert(FilmItem filmItem) {
        int count = 0;
        Cursor cursor = null;
        // count number of records in database
        cursor = this.db.rawQuery("SELECT COUNT(*) FROM " + FilmBuyDbHelper.FILM_BUY_TABLE_NAME, null);
        // COUNT(*) always returns one row, so getInt(0) after moveToFirst is the row total.
        if (cursor != null) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        // Example: with _id 10..59 stored, count is 50, so _id 10 is deleted and the new film is
        // stored as _id 60. A count of 30 skips the delete.
        if (count == this.maxRows) {
            try {
                // A failed delete is only logged, so the insert still goes ahead.
                this.db.delete(FilmBuyDbHelper.FILM_BUY_TABLE_NAME, FilmBuyDbHelper.COLUMN_ROWID + " = (SELECT MIN(" + FilmBuyDbHelper.COLUMN_ROWID + ") FROM " + FilmBuyDbHelper.FILM_BUY_TABLE_NAME + ")", null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // title, country, quality, sub and urlPreview are stored as given, so a null in any of
        // them violates NOT NULL and the insert returns -1. An empty shortDesc or avatarUrl
        // becomes "", and an empty price becomes "0".
        ContentValues values = new ContentValues();
        // The id column is not unique; inserting the same film twice stores two rows unless
        // contains() is checked first.
        values.put(FilmBuyDbHelper.COLUMN_ID, Long.valueOf(filmItem.id));
        values.put(FilmBuyDbHelper.COLUMN_TITLE, filmItem.title);
        values.put(FilmBuyDbHelper.COLUMN_COUNTRY, filmItem.country);
        values.put(FilmBuyDbHelper.COLUMN_QUALITY, filmItem.quality);
        values.put(FilmBuyDbHelper.COLUMN_SUB, filmItem.sub);
        values.put(FilmBuyDbHelper.COLUMN_SHORTDESC, StringUtils.isEmpty(filmItem.shortDesc) ? "" : filmItem.shortDesc);
        values.put(FilmBuyDbHelper.COLUMN_AVATAR_URL, StringUtils.isEmpty(filmItem.avatarUrl) ? "" : filmItem.avatarUrl);
        values.put(FilmBuyDbHelper.COLUMN_PRICE, StringUtils.isEmpty(filmItem.price) ? "0" : filmItem.price);
        values.put(FilmBuyDbHelper.COLUMN_URL_PREVIEW, filmItem.urlPreview);
        // Returns the new _id, or -1 when SQLite rejects the row.
        return this.db.insert(FilmBuyDbHelper.FILM_BUY_TABLE_NAME, null, values);
    }

    /**
     * Uses the generated _id (FilmItem.rowId from getAll()), not the film's id. Returns true
     * whenever no exception occurs, including when nothing was deleted.
     */
    public final boolean deleteById(int id) {
        boolean success = false;
        try {
            this.db.delete(FilmBuyDbHelper.FILM_BUY_TABLE_NAME, FilmBuyDbHelper.COLUMN_ROWID + " = " + id, null);
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

   /**
    * Builds a raw list of FilmItem objects, newest first. An exception part way returns the items
    * read up to that point.
    */
   public final ArrayList getAll() {
        ArrayList items = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.db.query(FilmBuyDbHelper.FILM_BUY_TABLE_NAME, new String[] { FilmBuyDbHelper.COLUMN_ROWID, FilmBuyDbHelper.COLUMN_ID, FilmBuyDbHelper.COLUMN_TITLE, FilmBuyDbHelper.COLUMN_COUNTRY, FilmBuyDbHelper.COLUMN_QUALITY, FilmBuyDbHelper.COLUMN_SUB, FilmBuyDbHelper.COLUMN_PRICE, FilmBuyDbHelper.COLUMN_AVATAR_URL, FilmBuyDbHelper.COLUMN_SHORTDESC, FilmBuyDbHelper.COLUMN_URL_PREVIEW }, null, null, null, null, FilmBuyDbHelper.COLUMN_ROWID + " desc");
            // An empty result makes moveToFirst false, so the read loop never starts.
            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    FilmItem filmItem = new FilmItem();
                    // rowId holds the _id value that deleteById expects.
                    filmItem.rowId = cursor.getInt(cursor.getColumnIndexOrThrow(FilmBuyDbHelper.COLUMN_ROWID));
                    filmItem.id = cursor.getInt(cursor.getColumnIndexOrThrow(FilmBuyDbHelper.COLUMN_ID));
                    filmItem.title = cursor.getString(cursor.getColumnIndexOrThrow(FilmBuyDbHelper.COLUMN_TITLE));
                    filmItem.country = cursor.getString(cursor.getColumnIndexOrThrow(FilmBuyDbHelper.COLUMN_COUNTRY));
                    filmItem.quality = cursor.getString(cursor.getColumnIndexOrThrow(FilmBuyDbHelper.COLUMN_QUALITY));
                    filmItem.sub = cursor.getString(cursor.getColumnIndexOrThrow(FilmBuyDbHelper.COLUMN_SUB));
                    filmItem.price = cursor.getString(cursor.getColumnIndexOrThrow(FilmBuyDbHelper.COLUMN_PRICE));
                    filmItem.avatarUrl = cursor.getString(cursor.getColumnIndexOrThrow(FilmBuyDbHelper.COLUMN_AVATAR_URL));
                    filmItem.shortDesc = cursor.getString(cursor.getColumnIndexOrThrow(FilmBuyDbHelper.COLUMN_SHORTDESC));
                    filmItem.urlPreview = cursor.getString(cursor.getColumnIndexOrThrow(FilmBuyDbHelper.COLUMN_URL_PREVIEW));
                    items.add(filmItem);
                    } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    /**
     * Compares filmItem.id with each row's id column, newest first, and stops at the first match.
     * Returns false for an empty table or on any exception.
     */
    public final boolean contains(FilmItem filmItem) {
        boolean bExist = false;
        Cursor cursor = null;
        try {
            cursor = this.db.query(FilmBuyDbHelper.FILM_BUY_TABLE_NAME, new String[] { FilmBuyDbHelper.COLUMN_ROWID, FilmBuyDbHelper.COLUMN_ID, FilmBuyDbHelper.COLUMN_TITLE, FilmBuyDbHelper.COLUMN_COUNTRY, FilmBuyDbHelper.COLUMN_QUALITY, FilmBuyDbHelper.COLUMN_SUB, FilmBuyDbHelper.COLUMN_PRICE, FilmBuyDbHelper.COLUMN_AVATAR_URL, FilmBuyDbHelper.COLUMN_SHORTDESC, FilmBuyDbHelper.COLUMN_URL_PREVIEW }, null, null, null, null, FilmBuyDbHelper.COLUMN_ROWID + " desc");
            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    if (filmItem.id == cursor.getInt(cursor.getColumnIndexOrThrow(FilmBuyDbHelper.COLUMN_ID))) {
                        bExist = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bExist;
    }
}
