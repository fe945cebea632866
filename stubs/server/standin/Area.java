package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of one area: the JSON object of data/<area>.json, held in memory. Lists are live:
 * rows added with add are seen by the next read.
 */
public final class Area
{
	final String name;
	private final Map<String, Object> data;

	Area(String name, Map<String, Object> data)
	{
		this.name = name;
		this.data = data;
	}

	/**
	 * The rows under key (a JSON array of objects); an absent key is a new empty list.
	 */
	public synchronized List<Map<String, Object>> list(String key)
	{
		Object value = this.data.get(key);
		if (value == null)
		{
			value = new ArrayList<Map<String, Object>>();
			this.data.put(key, value);
		}
		if (!(value instanceof List))
		{
			throw new IllegalStateException(this.name + "." + key + " is not a list");
		}
		return (List<Map<String, Object>>) value;
	}

	/**
	 * A copy of the rows, safe to page or filter while others add.
	 */
	public synchronized List<Map<String, Object>> rows(String key)
	{
		return new ArrayList<>(list(key));
	}

	/**
	 * The object under key; an absent key is a new empty object.
	 */
	public synchronized Map<String, Object> map(String key)
	{
		Object value = this.data.get(key);
		if (value == null)
		{
			value = new LinkedHashMap<String, Object>();
			this.data.put(key, value);
		}
		return (Map<String, Object>) value;
	}

	public synchronized Object get(String key)
	{
		return this.data.get(key);
	}

	public synchronized void put(String key, Object value)
	{
		this.data.put(key, value);
	}

	/**
	 * Stores a row under key (for example what a request sent); later reads see it.
	 */
	public synchronized void add(String key, Map<String, Object> row)
	{
		list(key).add(row);
	}

	public synchronized boolean remove(String key, Map<String, Object> row)
	{
		return list(key).remove(row);
	}

	public synchronized Map<String, Object> snapshot()
	{
		return Collections.unmodifiableMap(new LinkedHashMap<>(this.data));
	}
}
