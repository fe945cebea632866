package unnamed;

/**
 * A weather report of a place.
 */
public class DataItem extends ListEntry {
	public String id;
	public String title;
	public String time;
	public String image;
	public String humidity;
	public String pressure;
	public String temperature;
	public String body;
}
