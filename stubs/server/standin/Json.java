package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the stand-in server's data files: JSON into LinkedHashMap, ArrayList, String, Boolean,
 * Integer (whole numbers that fit), Long (larger whole numbers), Double, or null.
 */
final class Json
{
	private final String text;
	private int pos;

	private Json(String text)
	{
		this.text = text;
	}

	static Object parse(String text)
	{
		Json json = new Json(text);
		json.skipSpace();
		Object value = json.value();
		json.skipSpace();
		if (json.pos != text.length())
		{
			throw json.error("end of input expected");
		}
		return value;
	}

	private Object value()
	{
		if (this.pos >= this.text.length())
		{
			throw error("value expected");
		}
		char c = this.text.charAt(this.pos);
		switch (c)
		{
		case '{':
			return object();
		case '[':
			return array();
		case '"':
			return string();
		default:
			if (this.text.startsWith("true", this.pos))
			{
				this.pos += 4;
				return Boolean.TRUE;
			}
			if (this.text.startsWith("false", this.pos))
			{
				this.pos += 5;
				return Boolean.FALSE;
			}
			if (this.text.startsWith("null", this.pos))
			{
				this.pos += 4;
				return null;
			}
			return number();
		}
	}

	private Map<String, Object> object()
	{
		Map<String, Object> map = new LinkedHashMap<>();
		this.pos++;
		skipSpace();
		if (peek() == '}')
		{
			this.pos++;
			return map;
		}
		while (true)
		{
			skipSpace();
			String key = string();
			skipSpace();
			expect(':');
			skipSpace();
			map.put(key, value());
			skipSpace();
			if (peek() == ',')
			{
				this.pos++;
				continue;
			}
			expect('}');
			return map;
		}
	}

	private List<Object> array()
	{
		List<Object> list = new ArrayList<>();
		this.pos++;
		skipSpace();
		if (peek() == ']')
		{
			this.pos++;
			return list;
		}
		while (true)
		{
			skipSpace();
			list.add(value());
			skipSpace();
			if (peek() == ',')
			{
				this.pos++;
				continue;
			}
			expect(']');
			return list;
		}
	}

	private String string()
	{
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true)
		{
			if (this.pos >= this.text.length())
			{
				throw error("unterminated string");
			}
			char c = this.text.charAt(this.pos++);
			if (c == '"')
			{
				return sb.toString();
			}
			if (c != '\\')
			{
				sb.append(c);
				continue;
			}
			char e = this.text.charAt(this.pos++);
			switch (e)
			{
			case 'n':
				sb.append('\n');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 'b':
				sb.append('\b');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'u':
				sb.append((char) Integer.parseInt(this.text.substring(this.pos, this.pos + 4), 16));
				this.pos += 4;
				break;
			// An unknown escape such as "\x" gives the character itself, where standard JSON
			// rejects it; "\/", "\\" and "\"" also come out through this branch.
			default:
				sb.append(e);
				break;
			}
		}
	}

	private Object number()
	{
		int start = this.pos;
		// Any run of sign, digit, dot and exponent characters is taken, so number forms that JSON
		// forbids, such as "+1" or "01", are accepted by Long.parseLong or Double.valueOf.
		while (this.pos < this.text.length() && "+-0123456789.eE".indexOf(this.text.charAt(this.pos)) >= 0)
		{
			this.pos++;
		}
		String n = this.text.substring(start, this.pos);
		if (n.isEmpty())
		{
			throw error("unexpected character");
		}
		if (n.indexOf('.') >= 0 || n.indexOf('e') >= 0 || n.indexOf('E') >= 0)
		{
			return Double.valueOf(n);
		}
		long value = Long.parseLong(n);
		if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE)
		{
			return Integer.valueOf((int) value);
		}
		return Long.valueOf(value);
	}

	private char peek()
	{
		return this.pos < this.text.length() ? this.text.charAt(this.pos) : 0;
	}

	private void expect(char c)
	{
		if (peek() != c)
		{
			throw error("'" + c + "' expected");
		}
		this.pos++;
	}

	private void skipSpace()
	{
		while (this.pos < this.text.length() && Character.isWhitespace(this.text.charAt(this.pos)))
		{
			this.pos++;
		}
	}

	private IllegalArgumentException error(String what)
	{
		int line = 1;
		for (int i = 0; i < this.pos && i < this.text.length(); i++)
		{
			if (this.text.charAt(i) == '\n')
			{
				line++;
			}
		}
		return new IllegalArgumentException("JSON: " + what + " at line " + line);
	}
}
