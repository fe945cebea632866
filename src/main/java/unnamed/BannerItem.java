package unnamed;

/**
 * A video or service item of the VOD and VAS lists.
 */
public class BannerItem extends ListEntry {
	public int id;
	public int type;
	public String code;
	public String title;
	public String description;
	public String imageUrl;
	public String url;
	public String openLink;
	public String downloadLink;
	public String price;
	public String date;
}
