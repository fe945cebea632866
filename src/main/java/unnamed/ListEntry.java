package unnamed;

import java.io.Serializable;

/**
 * A row of the app's lists (categories, items, offers, section headers). Lists mix several kinds
 * of rows, and adapters tell them apart by type; a row is a section header only where its class
 * says so.
 */
public abstract class ListEntry implements Serializable {

	public boolean isHeader() {
		return false;
	}
}
