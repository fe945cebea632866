/*
 * Collects type-tagged values into a list and passes that same list to an ArrayValue on build. It
 * refuses to grow past 4096 entries, whether through the requested capacity or through add.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ArrayBuilder
{
	private final List values;

	public final ArrayValue build()
	{
		return new ArrayValue(this.values);
	}

	public final ArrayBuilder add(int type, Object value)
	{
		TypedValue obj = new TypedValue(type, value);
		// The check runs before inserting, so at most 4096 entries fit and the 4097th add throws.
		if (this.values.size() >= 4096)
		{
			throw new IllegalStateException("Size limit exceeded: " + this.values.size());
		}
		this.values.add(obj);
		return this;
	}

	ArrayBuilder()
	{
		this.values = new ArrayList();
	}

	ArrayBuilder(int capacity)
	{
		if (capacity > 4096)
		{
			throw new IllegalArgumentException("Capacity limit exceeded");
		}
		this.values = new ArrayList(capacity);
	}
}
