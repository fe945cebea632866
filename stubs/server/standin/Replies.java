package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ObjectValue;

/**
 * Replies that most commands are made of. Lists go out as {rs: [rows], tp: total pages}; errors
 * as {ec, em}; success without data as an empty object (no "ec").
 */
public final class Replies
{
	private Replies()
	{
	}

	/**
	 * One page of rows: page size "ps" (all rows when absent or 0) and page index "pi" of the
	 * request, counted from 1 when firstPage is 1 and from 0 when it is 0.
	 */
	public static ObjectValue page(Call call, List<Map<String, Object>> rows, int firstPage)
	{
		int size = (int) call.number("ps", 0);
		int index = (int) call.number("pi", firstPage) - firstPage;
		if (size <= 0)
		{
			size = Math.max(rows.size(), 1);
		}
		int pages = Math.max(1, (rows.size() + size - 1) / size);
		int from = Math.max(0, index) * size;
		List<Map<String, Object>> page = from < rows.size() ? rows.subList(from, Math.min(rows.size(), from + size)) : new ArrayList<Map<String, Object>>();
		return list(call, page, pages);
	}

	/** {rs: rows, tp: pages}. */
	public static ObjectValue list(Call call, List<Map<String, Object>> rows, int pages)
	{
		return ObjectValue.builder(2).put("rs", Values.array(rows, call.server.baseUrl())).put("tp", pages).build();
	}

	/** The row as the reply itself, or "Not found" (ec 1). */
	public static ObjectValue detail(Call call, Map<String, Object> row)
	{
		return row != null ? Values.object(row, call.server.baseUrl()) : error(1, "Not found");
	}

	/** {rs: row}: the row as one object under "rs", or "Not found" (ec 1). */
	public static ObjectValue single(Call call, Map<String, Object> row)
	{
		return row != null ? ObjectValue.builder(1).put("rs", Values.object(row, call.server.baseUrl())).build() : error(1, "Not found");
	}

	/** The first row whose key holds id (compared as text, so 7, 7L and "7" match). */
	public static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object id)
	{
		for (Map<String, Object> row : rows)
		{
			if (id != null && String.valueOf(id).equals(String.valueOf(value(row, key))))
			{
				return row;
			}
		}
		return null;
	}

	/** The rows whose key holds value (compared as text). */
	public static List<Map<String, Object>> filter(List<Map<String, Object>> rows, String key, Object value)
	{
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : rows)
		{
			if (String.valueOf(value).equals(String.valueOf(value(row, key))))
			{
				found.add(row);
			}
		}
		return found;
	}

	/** The rows where one of the fields contains text, ignoring case; empty text matches all. */
	public static List<Map<String, Object>> search(List<Map<String, Object>> rows, String text, String... fields)
	{
		String wanted = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : rows)
		{
			for (String field : fields)
			{
				Object value = value(row, field);
				if (value != null && String.valueOf(value).toLowerCase(Locale.ROOT).contains(wanted))
				{
					found.add(row);
					break;
				}
			}
		}
		return found;
	}

	/** A row's value under key, also when the data file wrote the key as "key:long". */
	public static Object value(Map<String, Object> row, String key)
	{
		Object value = row.get(key);
		return value != null ? value : row.get(key + ":long");
	}

	public static ObjectValue error(int code, String message)
	{
		return ObjectValue.builder(2).put("ec", code).put("em", message).build();
	}

	public static ObjectValue ok()
	{
		return ObjectValue.EMPTY;
	}

	/** A reply of one row's worth of keys: Replies.of("stt", 0, "ex", "...") */
	public static ObjectValue of(Object... keysAndValues)
	{
		Map<String, Object> row = new java.util.LinkedHashMap<>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
		{
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return Values.object(row, null);
	}
}
