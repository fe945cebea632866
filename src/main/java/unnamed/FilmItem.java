package unnamed;

/**
 * A film of the film store (fi.ls rows), also kept in FilmFavorite and FilmBuy.
 */
public class FilmItem extends ListEntry {
	public int rowId;
	public long id;
	public String title;
	public String category;
	public String country;
	public String language;
	public String quality;
	public String sub;
	public String price;
	public String avatarUrl;
	public String shortDesc;
	public String urlPreview;
}
