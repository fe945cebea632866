package unnamed;

import java.io.Serializable;

/**
 * An ebook of the ebook store (eb.ls rows), also kept in EbookFavorite and EbookBuy.
 */
public class ContactItem implements Serializable {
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
