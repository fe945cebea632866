/*
 * Holds an untyped, initially empty list of items on a BaseBuilder.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemList extends BaseBuilder {
	ArrayList items=new ArrayList();
}
