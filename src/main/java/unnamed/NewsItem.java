package unnamed;

/**
 * A news article of a list (ns.ls, vn.ls rows): its id, title, picture and publishing time.
 */
public class NewsItem extends ListEntry {
	public long id;
	public String title;
	public String image;
	public String time;
}
