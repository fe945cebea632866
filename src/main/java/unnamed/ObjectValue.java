/*
 * Holds a map from string keys to type-tagged values and converts it to and from bytes. The layout
 * is a varint entry count, then for each entry its key as a length-prefixed UTF-8 string followed
 * by the value's own encoding. read decodes this through a ByteReader into an ObjectBuilder, and
 * writeTo emits it through a ByteWriter sized from getEncodedSize. Typed getters return 0, false
 * or null for a missing key and throw on a null key. Entry order follows HashMap iteration, not
 * insertion order.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ObjectValue
{
	private final Map map;
	private int encodedSize;
	public static final ObjectValue EMPTY = new ObjectValue(new HashMap(0));

	ObjectValue(Map map)
	{
		this.encodedSize = -1;

		this.map = map;
	}

	public final boolean getBoolean(String key)
	{
		TypedValue value = getValue(key);
		// A missing key yields false, which looks the same as a stored false; containsKey tells
		// the two apart.
		return value != null ? value.getBoolean() : false;
	}

	public final int getInt(String key)
	{
		TypedValue value = getValue(key);
		return value != null ? value.getInt() : 0;
	}

	public final long getLong(String key)
	{
		TypedValue value = getValue(key);
		return value != null ? value.getLong() : 0L;
	}

	public final String getString(String key)
	{
		TypedValue value = getValue(key);
		// A value stored under another type makes the cast throw ClassCastException; the same
		// holds for getObject and getArray.
		return value != null ? (String) value.value : null;
	}

	public final ObjectValue getObject(String key)
	{
		TypedValue value = getValue(key);
		return value != null ? (ObjectValue) value.value : null;
	}

	public final ArrayValue getArray(String key)
	{
		TypedValue value = getValue(key);
		return value != null ? (ArrayValue) value.value : null;
	}

	/**
	 * The keys, in no set order.
	 */
	public final Set keySet()
	{
		return this.map.keySet();
	}

	/**
	 * The value as read: Boolean, Double, Integer, Long, ByteArray, Float, String, ObjectValue or
	 * ArrayValue, or null for a missing key.
	 */
	public final Object get(String key)
	{
		TypedValue value = getValue(key);
		return value != null ? value.value : null;
	}

	public final boolean containsKey(String key)
	{
		if (key == null)
		{
			throw new NullPointerException("key");
		}
		return this.map.containsKey(key);
	}

	private int size()
	{
		return this.map.size();
	}

	public final boolean isEmpty()
	{
		return this.map.isEmpty();
	}

	public final int getEncodedSize()
	{
		int size = this.encodedSize;
		if (size == -1)
		{
			size = 0;
			// Each entry adds its key's stringSize plus the value size; e.g. key "id" (1+2=3) with
			// a 5-byte value gives 8, plus varintSize(1)=1 for the count, so 9.
			for (Map.Entry entry : (Set<Map.Entry>) entrySet())
			{
				size += ByteWriter.stringSize((String) entry.getKey());
				size += ((TypedValue) entry.getValue()).getEncodedSize();
			}
			size += ByteWriter.varintSize(size());

			this.encodedSize = size;
		}
		return size;
	}

	public static ObjectBuilder builder()
	{
		return new ObjectBuilder();
	}

	public static ObjectBuilder builder(int capacity)
	{
		return new ObjectBuilder(capacity);
	}

	static ObjectValue read(ByteReader input) throws IOException
	{
		int size = input.readSize();
		if (size < 0)
		{
			throw new IOException("Negative size: " + size);
		}
		// Counts over 4096 are refused before builder(size) sizes a HashMap for them.
		if (size > 4096)
		{
			throw new IOException("Size limit exceeded: " + size);
		}

		if (size == 0)
		{
			return ObjectValue.EMPTY;
		}
		ObjectBuilder b = builder(size);
		for (int i = 0; i < size; i++)
		{
			// Each entry is read as key first, then type code, then payload, the same order
			// writeTo emits.
			String key = input.readString();
			int type = input.readType();
			Object value = null;
			switch (type)
			{
			case 1:
				value = Boolean.valueOf(input.readBoolean());

				break;
			case 2:
				value = Double.valueOf(input.readDouble());

				break;
			case 3:
				value = Integer.valueOf(input.readInt());

				break;
			case 4:
				value = Long.valueOf(input.readLong());

				break;
			case 5:
				value = input.readBytes();

				break;
			case 6:
				value = input.readFloat();

				break;
			case 7:
				value = input.readString();

				break;
			case 8:
				value = input.readObject();

				break;
			case 9:
				value = input.readArray();

				break;
			default:
				throw new IOException("Invalid data type: " + type);
			}

			// A repeated key replaces the earlier one, so the map can end up smaller than the
			// count read.
			b.put(key, type, value);
		}
		return b.build();
	}

	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		int i = 0;
		for (Map.Entry entry : (Set<Map.Entry>) entrySet())
		{
			if (i > 0)
				sb.append(",");
			sb.append((String) entry.getKey()).append("=").append(entry.getValue());
			i++;
		}
		sb.append("}");
		return sb.toString();
	}

	final void writeTo(ByteWriter output) throws IOException
	{
		// Must mirror read; iterating the same map as getEncodedSize keeps the written length
		// equal to the computed one.
		output.writeVarint(size());
		for (Map.Entry entry : (Set<Map.Entry>) entrySet())
		{
			output.writeString((String) entry.getKey());
			((TypedValue) entry.getValue()).writeTo(output);
		}
	}

	private Set entrySet()
	{
		return this.map.entrySet();
	}

	private TypedValue getValue(String key)
	{
		// Every typed getter and get pass through here, so each rejects a null key with
		// NullPointerException before touching the map.
		if (key == null)
		{
			throw new NullPointerException("key");
		}
		return (TypedValue) this.map.get(key);
	}
}
