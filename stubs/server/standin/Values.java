package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ArrayBuilder;
import unnamed.ArrayValue;
import unnamed.ObjectBuilder;
import unnamed.ObjectValue;

/**
 * Between the data files' rows (maps, lists, strings, numbers, booleans) and the wire values
 * (ObjectValue, ArrayValue).
 * Wire types follow the Java type: String 7, Integer 3, Long 4, Boolean 1, Double 2, Map 8,
 * List 9. In a data file a key written "name:long" sends the number as a long (type 4) under
 * "name"; "{base}" in a string becomes the server's own http://127.0.0.1:port.
 */
public final class Values
{
	private Values()
	{
	}

	public static ObjectValue object(Map<String, ?> row, String base)
	{
		ObjectBuilder builder = ObjectValue.builder(Math.max(row.size(), 1));
		for (Map.Entry<String, ?> entry : row.entrySet())
		{
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value == null)
			{
				continue;
			}
			if (key.endsWith(":long"))
			{
				builder.put(key.substring(0, key.length() - 5), ((Number) value).longValue());
				continue;
			}
			if (value instanceof String)
			{
				builder.put(key, text((String) value, base));
			}
			else if (value instanceof Integer)
			{
				builder.put(key, ((Integer) value).intValue());
			}
			else if (value instanceof Long)
			{
				builder.put(key, ((Long) value).longValue());
			}
			else if (value instanceof Boolean)
			{
				builder.put(key, ((Boolean) value).booleanValue());
			}
			else if (value instanceof Number)
			{
				builder.put(key, ((Number) value).doubleValue());
			}
			else if (value instanceof Map)
			{
				builder.put(key, object((Map<String, ?>) value, base));
			}
			else if (value instanceof List)
			{
				builder.put(key, array((List<?>) value, base));
			}
			else if (value instanceof ObjectValue)
			{
				builder.put(key, (ObjectValue) value);
			}
			else if (value instanceof ArrayValue)
			{
				builder.put(key, (ArrayValue) value);
			}
			else
			{
				builder.put(key, String.valueOf(value));
			}
		}
		return builder.build();
	}

	public static ArrayValue array(List<?> list, String base)
	{
		ArrayBuilder builder = ArrayValue.builder(Math.max(list.size(), 1));
		for (Object value : list)
		{
			if (value instanceof String)
			{
				builder.add(7, text((String) value, base));
			}
			else if (value instanceof Integer)
			{
				builder.add(3, value);
			}
			else if (value instanceof Long)
			{
				builder.add(4, value);
			}
			else if (value instanceof Boolean)
			{
				builder.add(1, value);
			}
			else if (value instanceof Number)
			{
				builder.add(2, Double.valueOf(((Number) value).doubleValue()));
			}
			else if (value instanceof Map)
			{
				builder.add(8, object((Map<String, ?>) value, base));
			}
			else if (value instanceof List)
			{
				builder.add(9, array((List<?>) value, base));
			}
			else if (value instanceof ObjectValue)
			{
				builder.add(8, value);
			}
			else if (value instanceof ArrayValue)
			{
				builder.add(9, value);
			}
		}
		return builder.build();
	}

	/**
	 * A received body as a row: nested objects and arrays become maps and lists, other values
	 * keep their Java type (so an int stays an int and a long a long when sent back).
	 */
	public static Map<String, Object> row(ObjectValue body)
	{
		Map<String, Object> row = new LinkedHashMap<>();
		for (Object key : body.keySet())
		{
			row.put((String) key, plain(body.get((String) key)));
		}
		return row;
	}

	private static Object plain(Object value)
	{
		if (value instanceof ObjectValue)
		{
			return row((ObjectValue) value);
		}
		if (value instanceof ArrayValue)
		{
			List<Object> list = new ArrayList<>();
			for (Object item : ((ArrayValue) value).getValues())
			{
				list.add(plain(item));
			}
			return list;
		}
		return value;
	}

	private static String text(String value, String base)
	{
		return base != null && value.contains("{base}") ? value.replace("{base}", base) : value;
	}
}
