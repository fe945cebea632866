/*
 * Stores and reads favourites in the database opened through FavoriteDbHelper: songs as
 * LotteryItem rows in AudioFavorite and videos as BannerItem rows in VideoFavorite. Adding a song
 * caps that table by first deleting its oldest row. Song lookups scan every row and compare ids in
 * Java, while video lookups query by id directly. Lists come back newest first by ordering on the
 * autoincrement _id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Wraps the AudioFavorite table (songs) and the VideoFavorite table (videos). open() must run before any other method, because it is the only
 * place database is assigned.
 */
public final class FavoriteStore {
	private FavoriteDbHelper dbHelper;
	private SQLiteDatabase database;
	private final Context context;
	/**
	 * Cap on song favourites only; addFavorite(BannerItem) has no limit.
	 */
	private final int maxItems = 50;

	public FavoriteStore(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Each call creates a new helper and replaces both fields. getWritableDatabase creates the
	 * tables on first use through FavoriteDbHelper.onCreate.
	 */
	public final FavoriteStore open() {
		this.dbHelper = new FavoriteDbHelper(this.context);
		this.database = dbHelper.getWritableDatabase();		
		return this;
	}

	public final void close() {
		if (dbHelper != null)
			dbHelper.close();
	}

	public final long addFavorite(LotteryItem item) {
		// COUNT(*) always yields one row, so moveToFirst succeeds and getInt(0) is the number of
		// stored songs.
		Cursor fgCursor = this.database.rawQuery("SELECT COUNT(*) FROM AudioFavorite", null);
		int total = 0;
		if (fgCursor != null) {
			fgCursor.moveToFirst();
			total = fgCursor.getInt(0);
			fgCursor.close();
		}		
		String smsg = "Item count=" + total;
		// Trimming happens only at exactly 50 rows. With 50 stored, the row with the smallest _id
		// is deleted, leaving 49, and the insert below brings the count back to 50.
		if (total == maxItems) {
			try
			{
			    int delNum = this.database.delete("AudioFavorite", "_id = (SELECT MIN(_id) FROM AudioFavorite)", null);
			    smsg = "Deleted Rows = " + delNum;			    
			} catch (Exception e){
			    e.printStackTrace();
			    
			}
		}		
		ContentValues values = new ContentValues();
		values.put("id", item.id);
		values.put("name", item.title);
		values.put("artistName", item.artistName);
		values.put("urlRt", item.urlRt);
		values.put("urlFt", item.urlFt);
		// A price that StringUtils.isEmpty accepts is stored as "0", because the column is NOT
		// NULL.
		values.put("price", StringUtils.isEmpty(item.price) ? "0" : item.price);
		values.put("viewcount", item.viewCount);
		values.put("downloadcount", item.downloadCount);
		values.put("type", item.type);
		return this.database.insert("AudioFavorite", null, values);
	}

	/**
	 * rowIndex is a table _id, as read into LotteryItem.rowId by getFavorites, not a list
	 * position. The method returns true whenever delete does not throw, even if no row had that
	 * _id.
	 */
	public final boolean removeFavorite(int rowIndex) {
		try
		{
		    int delNum = this.database.delete("AudioFavorite", "_id = " + rowIndex, null);
		    String smsg = "Deleted Rows = " + delNum;
		    return true;
		} catch (Exception e){
		    e.printStackTrace();		    
		}		
		return false;
	}

	public final ArrayList getFavorites() {
		ArrayList arrayList = new ArrayList();		
		try {
			// Ordered by _id desc, so the most recently added song comes first.
			Cursor cursor = this.database.query("AudioFavorite",
				new String[]{"_id", "id", "name", "artistName", "urlRt", "urlFt",
					"price", "viewcount", "downloadcount", "type"},
				null, null, null, null, "_id desc");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					LotteryItem i = new LotteryItem();
					i.rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					i.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
					i.title = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					i.artistName = cursor.getString(cursor.getColumnIndexOrThrow("artistName"));
					i.urlRt = cursor.getString(cursor.getColumnIndexOrThrow("urlRt"));
					i.urlFt = cursor.getString(cursor.getColumnIndexOrThrow("urlFt"));
					i.price = cursor.getString(cursor.getColumnIndexOrThrow("price"));
					i.viewCount = cursor.getInt(cursor.getColumnIndexOrThrow("viewcount"));
					i.downloadCount = cursor.getInt(cursor.getColumnIndexOrThrow("downloadcount"));
					i.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
					
					arrayList.add(i);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			// On a failure, the songs read so far are still returned.
			e.printStackTrace();
		}		
		return arrayList;
	}

	/**
	 * Scans every song row and compares item.id with equals. A null item.id throws inside the try,
	 * is printed, and the result is false.
	 */
	public final boolean containsFavorite(LotteryItem item) {
		boolean exists = false;
		try {
			Cursor cursor = this.database.query("AudioFavorite",
				new String[]{"_id", "id", "name", "artistName", "urlRt", "urlFt",
					"price", "viewcount", "downloadcount", "type"},
				null, null, null, null, "_id desc");
			if (cursor != null && cursor.moveToFirst())
				do {
					
					String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
					
					if(item.id.equals(id)) {
						exists = true;
						break;
					}
				} while (cursor.moveToNext());
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return exists;
	}

	// ---- video favourites (vod.cat items), kept in their own table ----

	private static final String[] VIDEO_COLUMNS = new String[]{"_id", "id", "title", "description", "imageUrl",
		"openLink", "downloadLink", "url", "price"};

	/**
	 * No duplicate check. Adding the same id twice stores two rows, and removeFavorite(BannerItem)
	 * then deletes both.
	 */
	public final long addFavorite(BannerItem item) {
		ContentValues values = new ContentValues();
		values.put("id", item.id);
		values.put("title", item.title);
		values.put("description", item.description);
		values.put("imageUrl", item.imageUrl);
		values.put("openLink", item.openLink);
		values.put("downloadLink", item.downloadLink);
		values.put("url", item.url);
		values.put("price", item.price);
		return this.database.insert("VideoFavorite", null, values);
	}

	public final boolean removeFavorite(BannerItem item) {
		// True when at least one row with that id was deleted.
		return this.database.delete("VideoFavorite", "id = ?", new String[]{String.valueOf(item.id)}) > 0;
	}

	public final boolean containsFavorite(BannerItem item) {
		// Matches the item's id through a bound argument. Only existence matters, so only _id is
		// fetched.
		Cursor cursor = this.database.query("VideoFavorite", new String[]{"_id"}, "id = ?",
			new String[]{String.valueOf(item.id)}, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * The stored videos, newest first.
	 */
	public final ArrayList getVideoFavorites() {
		ArrayList list = new ArrayList();
		Cursor cursor = this.database.query("VideoFavorite", VIDEO_COLUMNS, null, null, null, null, "_id desc");
		try {
			// A fresh cursor starts before the first row, so moveToNext visits every row and ends
			// at once on an empty table.
			while (cursor.moveToNext()) {
				BannerItem item = new BannerItem();
				item.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
				item.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
				item.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("imageUrl"));
				item.openLink = cursor.getString(cursor.getColumnIndexOrThrow("openLink"));
				item.downloadLink = cursor.getString(cursor.getColumnIndexOrThrow("downloadLink"));
				item.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
				item.price = cursor.getString(cursor.getColumnIndexOrThrow("price"));
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
