package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's data: one JSON file per area in the data folder (data/core.json holds the users,
 * data/news.json the news area, ...). Each file is one JSON object; Area reads its keys. A file
 * is loaded on first use; an area without a file starts empty.
 */
public final class Data
{
	private final File folder;
	private final Map<String, Area> areas = new LinkedHashMap<>();

	Data(File folder)
	{
		this.folder = folder;
	}

	public synchronized Area area(String name)
	{
		Area area = this.areas.get(name);
		if (area == null)
		{
			area = new Area(name, load(new File(this.folder, name + ".json")));
			this.areas.put(name, area);
		}
		return area;
	}

	private static Map<String, Object> load(File file)
	{
		if (!file.isFile())
		{
			return new LinkedHashMap<>();
		}
		try
		{
			Object value = Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			if (!(value instanceof Map))
			{
				throw new IllegalArgumentException(file + ": a JSON object expected");
			}
			return (Map<String, Object>) value;
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot read " + file, e);
		}
		catch (IllegalArgumentException e)
		{
			throw new IllegalArgumentException(file + ": " + e.getMessage(), e);
		}
	}
}
