package unnamed;

/**
 * A section header row of a list (a title only).
 */
public class HeaderEntry extends ListEntry {
	public String title;

	public HeaderEntry(String title) {
		this.title = title;
	}

	@Override
	public boolean isHeader() {
		return true;
	}
}
