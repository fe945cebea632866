/*
 * Keeps a capped list of favourite games in the GameFavorite table, in the same way as the film
 * store. open must run before any other call, because it creates the helper and the writable
 * database they all use. addGame counts the rows, removes the oldest when there are exactly 50,
 * then inserts. getAllGames rebuilds GameFilter objects newest first, and isGameFavorite scans for
 * a matching game id. Exceptions in delete, list and lookup are printed, not thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class GameFavoriteStore {
    private GameDatabaseHelper dbHelper;

    private final Context context;

    private SQLiteDatabase database;

    private final int maxItems = 50;

    public GameFavoriteStore(Context context) {
        this.context = context;
    }

    public final GameFavoriteStore open() {
        dbHelper = new GameDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public final void close(){
        if(dbHelper != null)
            dbHelper.close();
    }


    public final long addGame(GameFilter game){

        // Counts rows inline with COUNT(*); stays 0 when no cursor is returned.
        int itemCount = 0;
        Cursor c = database.rawQuery("SELECT COUNT(*) FROM GameFavorite", null);
        if(c != null){
            c.moveToFirst();
            itemCount = c.getInt(0);
            c.close();
        }

        String bug = "Item count=" + itemCount;

        // Only exactly 50 triggers eviction of the smallest _id, the oldest insert, so the table
        // stays at 50 after the insert.
        if(itemCount == maxItems){
            try
            {
                int delRows= database.delete("GameFavorite", "_id = (SELECT MIN(_id) FROM GameFavorite)", null);
                bug = "Deleted Rows = " + delRows;
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // All values are stored as given. A null name, description, avatar URL or price makes
        // insert return -1, because those columns are NOT NULL.
        ContentValues initialValues = new ContentValues();
        initialValues.put("Id", game.id);
        initialValues.put("name", game.name);
        initialValues.put("description", game.description);
        initialValues.put("avatar_url", game.avatarUrl);
        initialValues.put("view_count", game.viewCount);
        initialValues.put("download_count", game.downloadCount);
        initialValues.put("price", game.price);

        return database.insert("GameFavorite", null, initialValues);
    }

    /**
     * rowId is the _id key, not the game id. Returns true whether or not a row matched; false only
     * when delete throws.
     */
    public final boolean deleteGame(int rowId){
        try
        {
            int delRows= database.delete("GameFavorite", "_id = " + rowId, null);
            String bug = "Deleted Rows = " + delRows;
            return true;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public final ArrayList getAllGames(){
        ArrayList params = new ArrayList();
        try {
            Cursor c = database.query("GameFavorite",
                    new String[]{
                            "_id",
                            "Id",
                            "name",
                            "description",
                            "avatar_url",
                            "view_count",
                            "download_count",
                            "price"},
                    null,
                    null,
                    null,
                    null,
                    "_id desc");

            if (c != null && c.moveToFirst()) {
                do {

                    // Values are passed positionally: _id, Id, name, an empty string, price,
                    // avatar_url, view_count, download_count, description.
                    GameFilter gm = new GameFilter(c.getInt(c.getColumnIndexOrThrow("_id")),
                            c.getInt(c.getColumnIndexOrThrow("Id")),
                            c.getString(c.getColumnIndexOrThrow("name")),
                            "",
                            c.getString(c.getColumnIndexOrThrow("price")),
                            c.getString(c.getColumnIndexOrThrow("avatar_url")),
                            c.getInt(c.getColumnIndexOrThrow("view_count")),
                            c.getInt(c.getColumnIndexOrThrow("download_count")),
                            c.getString(c.getColumnIndexOrThrow("description")));


                    params.add(gm);

                } while (c.moveToNext());
            }

            if (c != null)
                c.close();

        } catch (Exception e){
            e.printStackTrace();
        }

        return params;
    }

    public final boolean isGameFavorite(GameFilter game){
        boolean found = false;
        try {
            Cursor c = database.query("GameFavorite",
                    new String[]{
                            "_id",
                            "Id",
                            "name",
                            "description",
                            "avatar_url",
                            "view_count",
                            "download_count",
                            "price"},
                    null,
                    null,
                    null,
                    null,
                    "_id desc");

            if (c != null && c.moveToFirst()) {
                do {
                    // Id is read as a string and parsed. A null or non-numeric value throws before
                    // any match is set, is caught below, and the method returns false.
                    int id = Integer.parseInt(c.getString(c.getColumnIndexOrThrow("Id")));
                    if(game.id == id) {
                        found = true;
                        break;
                    }

                } while (c.moveToNext());
            }

            if (c != null)
                c.close();

        } catch (Exception e){
            e.printStackTrace();
        }

        return found;
    }
}
