/*
 * Keeps a capped log of msisdn and content records in the Sms table. insert stamps each record
 * with the current time and, once the row count reaches the cap, first deletes the row with the
 * lowest _id. count returns the row count, and delete removes one row by id. The database field is
 * not assigned here, so it must be open before any of these methods run.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SmsStore
{

    public SmsDbHelper helper;

    public SQLiteDatabase database;

    /**
     * Cap checked by insert: with ten rows of ids 3 to 12, the next insert removes 3 and adds 13.
     */
    private final int maxRows = 10;

    public final Context context;

    public SmsStore(Context context1)
    {
        context = context1;
    }

    public final long insert(String s, String s1)
    {
        // Drop the oldest message once the table is full
        if (count() == maxRows)
        {
            // A failed eviction is only printed, and the insert below still runs.
            try
            {
                String s2 = (new StringBuilder("Deleted Rows = ")).append(database.delete("Sms", "_id = (SELECT MIN(_id) FROM Sms)", null)).toString();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("msisdn", s);
        contentvalues.put("content", s1);
        contentvalues.put("time", StringUtils.currentTime());
        // Returns the new row's id, or -1 if SQLite reports an error.
        return database.insert("Sms", null, contentvalues);
    }

    public final int count()
    {
        int i = 0;
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM Sms", null);
        // COUNT(*) always yields one row, so an empty table gives 0.
        if (cursor != null)
        {
            cursor.moveToFirst();
            i = cursor.getInt(0);
            cursor.close();
        }
        return i;
    }

    /**
     * Returns true whenever no exception is thrown, even if no row had that id; it returns false
     * only when the delete throws.
     */
    public final boolean delete(int i)
    {
        boolean flag;
        try
        {
            String s = (new StringBuilder("Deleted Rows = ")).append(database.delete("Sms", "_id = " + i, null)).toString();
            flag = true;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            flag = false;
        }
        return flag;
    }
}
