package unnamed;

import java.util.Date;

/**
 * A ringback-tone entry (code, title, singer, preview url, price).
 */
public class CategoryInfo extends ListEntry {
	public long id;
	public int index;
	public String code;
	public String title;
	public String subtitle;
	public String url;
	public String price;
	public Date date;
}
