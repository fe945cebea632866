package unnamed;

/**
 * A cloud game as the game lists show it ("ga.l3s", "ga.find" rows, ResponseMapper.parseOffer),
 * passed to its detail, buy and mode select screens as the "item" extra. The detail reply
 * ("ga.d3t") adds the description and the price.
 */
public class OfferItem extends ListEntry {
	public int id;
	public String title;
	public int viewCount;
	public int downloadCount;
	public String publisher;
	/** The three screenshots; the first is also the detail screen's cover. */
	public String screenshot1;
	public String screenshot2;
	public String screenshot3;
	/** The game's image in the lists, and its icon on the detail screen. */
	public String imageUrl;
	public String genre;
	/** The trailer: a YouTube link or a video file's URL. */
	public String videoUrl;
	public int installFlag;
	public int template;
	/** Sent to the portal as the operator's purchase id when the game starts. */
	public String licenseId;
	public String shortDetail;
	/** 0 for a free game. */
	public int price;
	/** HTML, from the detail reply. */
	public String description;
}
