package unnamed;

/**
 * A draw of the lottery schedule (lot.sh): the day group it belongs to (1 to 7), its title, id and
 * start time.
 */
public class ChildItem {
	public int groupId;
	public String id;
	public String title;
	public String value;
}
