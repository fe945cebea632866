/*
 * Keeps a capped list of favourite films in the FilmFavorite table. open must be called first: it
 * creates the helper and opens the writable database that every other method uses, and close
 * releases it. addFilm removes the oldest row once the table holds 50, then inserts. getAllFilms
 * returns rows newest first, and isFilmFavorite scans for a matching film id. Exceptions in
 * deletion, listing and lookup are printed and become false or an empty or partial result rather
 * than being thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class FilmFavoriteStore {
    private FilmDatabaseHelper dbHelper;

    private final Context context;

    private SQLiteDatabase database;

    /**
     * Cap on stored favourites, checked on each addFilm.
     */
    private final int maxItems = 50;

    public FilmFavoriteStore(Context context) {
        this.context = context;
    }

    /**
     * Returns this so the caller can chain open() with a following call.
     */
    public final FilmFavoriteStore open() {
        dbHelper = new FilmDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database it opened; does nothing before open.
     */
    public final void close(){
        if(dbHelper != null)
            dbHelper.close();
    }


    public final long addFilm(FilmItem item){
        int itemCount = getItemCount();
        String bug = "Item count=" + itemCount;

        // Eviction runs only at exactly 50 rows. It removes the row with the smallest _id, which
        // is the oldest insert because _id autoincrements, so the insert below leaves 50 rows. A
        // count above 50 skips eviction.
        if(itemCount == maxItems){
            try
            {
                int delRows= database.delete("FilmFavorite", "_id = (SELECT MIN(_id) FROM FilmFavorite)", null);
                bug = "Deleted Rows = " + delRows;
            }catch(Exception e)
            {
                // A failed eviction is only printed; the insert below still runs.
                e.printStackTrace();
            }
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("id", Long.valueOf(item.id));
        initialValues.put("title", item.title);
        initialValues.put("country", item.country);
        initialValues.put("quality", item.quality);
        initialValues.put("sub", item.sub);
        // When StringUtils.isEmpty reports them empty, description and avatar become "" and price
        // becomes "0" to fill the NOT NULL columns. Title, country, quality, sub and url_preview
        // are stored as given.
        initialValues.put("short_desc", StringUtils.isEmpty(item.shortDesc) ? "" : item.shortDesc);
        initialValues.put("avatar_url", StringUtils.isEmpty(item.avatarUrl) ? "" : item.avatarUrl);
        initialValues.put("price", StringUtils.isEmpty(item.price) ? "0" : item.price);
        initialValues.put("url_preview", item.urlPreview);

        // Gives the new row's _id, or -1 when SQLite rejects the row, for example for a null in a
        // NOT NULL column.
        return database.insert("FilmFavorite", null, initialValues);
    }

    /**
     * Reads the single COUNT(*) value; stays 0 when the query yields no cursor.
     */
    public final int getItemCount(){
        int count = 0;
        Cursor c = database.rawQuery("SELECT COUNT(*) FROM FilmFavorite", null);
        if(c != null){
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        }
        return count;
    }


    /**
     * rowId is the _id key (FilmItem.rowId from getAllFilms), not the film id. Returns true even
     * when no row matched; false only when delete throws.
     */
    public final boolean deleteFilm(int rowId){
        try
        {
            int delRows= database.delete("FilmFavorite", "_id = " + rowId, null);
            String bug = "Deleted Rows = " + delRows;
            return true;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public final ArrayList getAllFilms(){
        ArrayList params = new ArrayList();
        try {
            // No selection, so every stored row is read, newest first by descending _id.
            Cursor c = database.query("FilmFavorite",
                    new String[]{
                            "_id",
                            "id",
                            "title",
                            "country",
                            "quality",
                            "sub",
                            "price",
                            "avatar_url",
                            "short_desc",
                            "url_preview"},
                    null,
                    null,
                    null,
                    null,
                    "_id desc");

            if (c != null && c.moveToFirst()) {
                do {
                    FilmItem item = new FilmItem();
                    // Columns are looked up by name, so the projection order above does not
                    // matter.
                    item.rowId = c.getInt(c.getColumnIndexOrThrow("_id"));
                    item.id = c.getInt(c.getColumnIndexOrThrow("id"));
                    item.title = c.getString(c.getColumnIndexOrThrow("title"));
                    item.country= c.getString(c.getColumnIndexOrThrow("country"));
                    item.quality = c.getString(c.getColumnIndexOrThrow("quality"));
                    item.sub = c.getString(c.getColumnIndexOrThrow("sub"));
                    item.price = c.getString(c.getColumnIndexOrThrow("price"));
                    item.avatarUrl = c.getString(c.getColumnIndexOrThrow("avatar_url"));
                    item.shortDesc = c.getString(c.getColumnIndexOrThrow("short_desc"));
                    item.urlPreview = c.getString(c.getColumnIndexOrThrow("url_preview"));

                    params.add(item);

                } while (c.moveToNext());
            }

            if (c != null)
                c.close();

        } catch (Exception e){
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Matches on the film id, not on _id, stopping at the first hit. For example, with stored ids
     * 12 and 7 and item.id 7, the loop passes 12 and stops at 7.
     */
    public final boolean isFilmFavorite(FilmItem item){
        boolean found = false;
        try {
            Cursor c = database.query("FilmFavorite",
                    new String[]{
                            "_id",
                            "id",
                            "title",
                            "country",
                            "quality",
                            "sub",
                            "price",
                            "avatar_url",
                            "short_desc",
                            "url_preview"},
                    null,
                    null,
                    null,
                    null,
                    "_id desc");

            if (c != null && c.moveToFirst()) {
                do {
                    int id = c.getInt(c.getColumnIndexOrThrow("id"));
                    if(item.id == id) {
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
