/*
 * Gathers string-keyed, type-tagged values into a HashMap for an ObjectValue. Each typed put tags
 * its value with the code ObjectValue.read dispatches on: 1 boolean, 2 double, 3 int, 4 long, 7
 * string, 8 object and 9 array. build hands over the map itself, not a copy.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ObjectBuilder
{
	private final Map map;

	public final ObjectBuilder putInt(String key, int value)
	{
		return put(key, 3, Integer.valueOf(value));
	}

	public final ObjectBuilder putLong(String key, long value)
	{
		return put(key, 4, Long.valueOf(value));
	}

	public final ObjectBuilder putString(String key, String value)
	{
		return put(key, 7, value);
	}

	public final ObjectBuilder put(String key, int value)
	{
		return putInt(key, value);
	}

	public final ObjectBuilder put(String key, long value)
	{
		return putLong(key, value);
	}

	public final ObjectBuilder put(String key, String value)
	{
		return putString(key, value);
	}

	public final ObjectBuilder put(String key, boolean value)
	{
		return put(key, 1, Boolean.valueOf(value));
	}

	public final ObjectBuilder put(String key, double value)
	{
		return put(key, 2, Double.valueOf(value));
	}

	public final ObjectBuilder put(String key, ObjectValue value)
	{
		return put(key, 8, value);
	}

	public final ObjectBuilder put(String key, ArrayValue value)
	{
		return put(key, 9, value);
	}

	public final ObjectValue build()
	{
		return new ObjectValue(this.map);
	}

	final ObjectBuilder put(String key, int type, Object value)
	{
		TypedValue value2 = new TypedValue(type, value);

		if (key == null)
		{
			throw new NullPointerException("key");
		}
		// The check runs before insertion, so once 4096 entries exist even replacing an existing
		// key throws.
		if (this.map.size() >= 4096)
		{
			throw new IllegalStateException("Size limit exceeded: " + this.map.size());
		}
		// A duplicate key overwrites the earlier value, so decoded input with repeated keys keeps
		// the last one.
		this.map.put(key, value2);
		return this;
	}

	ObjectBuilder()
	{
		this.map = new HashMap();
	}

	ObjectBuilder(int capacity)
	{
		if (capacity > 4096)
		{
			throw new IllegalArgumentException("Capacity limit exceeded");
		}
		this.map = new HashMap(capacity);
	}
}
