package unnamed;

/**
 * An ebook of the ebook store (eb.ls rows), also kept in EbookFavorite and EbookBuy.
 */
public class ContactItem extends ListEntry {
	public int rowId;
	public long id;
	public String title;
	public String authorName;
	public String avatarUrl;
	public String price;
	public String shortDesc;
	public String longDesc;
	public String note;
}
