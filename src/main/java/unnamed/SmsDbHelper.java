/*
 * Opens the database "VinaBox" at schema version 1 and creates its single Sms table, which has an
 * autoincrement _id and NOT NULL msisdn, content and time text columns.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SmsDbHelper extends SQLiteOpenHelper
{

    public SmsDbHelper(Context context)
    {
        super(context, "VinaBox", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL("CREATE TABLE if not exists Sms (_id integer PRIMARY KEY autoincrement,msisdn TEXT NOT NULL,content TEXT NOT NULL,time TEXT NOT NULL);");
    }

    /**
     * Any version change drops the Sms table and recreates it empty, so every stored row is lost.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
        String s = (new StringBuilder("Upgrading database from version ")).append(i).append(" to ").append(j).append(", which will destroy all old data").toString();
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS Sms");
        onCreate(sqlitedatabase);
    }
}
