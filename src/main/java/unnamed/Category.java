package unnamed;

/**
 * A category or menu row. id is the numeric id the server gives (or, for the local grids, the
 * drawable shown for the row); key is the id when the server gives it as text.
 */
public class Category extends ListEntry {
	public long id;
	public String key;
	public String name;
	public String code;
	public String command;
	public long price;

	public Category() {
	}

	public Category(String key, String name) {
		this.key = key;
		this.name = name;
	}
}
