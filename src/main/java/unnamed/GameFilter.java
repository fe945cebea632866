/*
 * Holds one game's store data as a list row, filled once by the constructor.
 */
package unnamed;

/**
 * A game of the game store (ga.ls2 rows), also kept in GameFavorite.
 */
public class GameFilter extends ListEntry {
	public int rowId;
	public int id;
	public String name;
	public String code;
	public String price;
	public String avatarUrl;
	public int viewCount;
	public int downloadCount;
	public String description;

	/**
	 * Each argument is stored exactly as given, with no checks, so null strings and zero counts
	 * stay as they are.
	 */
	public GameFilter(int rowId, int id, String name, String code, String price, String avatarUrl,
			int viewCount, int downloadCount, String description) {
		this.rowId = rowId;
		this.id = id;
		this.name = name;
		this.code = code;
		this.price = price;
		this.avatarUrl = avatarUrl;
		this.viewCount = viewCount;
		this.downloadCount = downloadCount;
		this.description = description;
	}
}
