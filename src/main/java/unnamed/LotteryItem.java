package unnamed;

/**
 * A song of the music store (au.ls rows), also kept in the local favourites (FavoriteStore).
 */
public class LotteryItem extends ListEntry {
	public int rowId;
	public String id;
	public String title;
	public String artistName;
	public String urlRt;
	public String urlFt;
	public String price;
	public int viewCount;
	public int downloadCount;
	/** Normal or MP3 list the song came from. */
	public int type;
	/** Position of the song in the list it was picked from. */
	public int index;
}
