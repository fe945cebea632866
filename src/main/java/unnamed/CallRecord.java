package unnamed;

/**
 * A titled row of a list reply (ResponseMapper.parseDataPlan): its id, a name, its title and a
 * summary line.
 */
public final class CallRecord extends ListEntry {
	public int id;
	public String name;
	public String title;
	public String summary;

	public CallRecord(int id, String name, String title, String summary) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.summary = summary;
	}
}
