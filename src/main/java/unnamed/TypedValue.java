package unnamed;

import java.io.IOException;

/**
 * One value of ObjectValue or ArrayValue with its type code: 1 boolean, 2 double, 3 int, 4 long,
 * 5 bytes (ByteArray), 6 float, 7 string, 8 object (ObjectValue), 9 array (ArrayValue).
 * Encoding: the type code as one byte, then the value: boolean one byte 0/1, int a varint
 * (ByteWriter.writeVarint), long a 64-bit varint, double 8 and float 4 bytes little-endian, bytes a
 * varint length and the raw bytes, string a varint UTF-8 length and the bytes, object and array
 * their own varint count and entries. ByteReader reads the same layout back.
 */
final class TypedValue
{
	final int type;
	final Object value;

	TypedValue(int type, Object value)
	{
		if (type < 1 || type > 9)
		{
			throw new IllegalArgumentException("Invalid data type: " + type);
		}
		if (value == null)
		{
			throw new NullPointerException("value");
		}
		this.type = type;
		this.value = value;
	}

	/**
	 * Numbers are true when not zero, and a string when it reads "true".
	 */
	final boolean getBoolean()
	{
		if (this.value instanceof Boolean)
		{
			return ((Boolean) this.value).booleanValue();
		}
		if (this.value instanceof Number)
		{
			return ((Number) this.value).doubleValue() != 0;
		}
		if (this.value instanceof String)
		{
			return Boolean.parseBoolean((String) this.value);
		}
		throw new ClassCastException("Not a boolean: " + this);
	}

	/**
	 * Any number is narrowed, a boolean is 1 or 0 and a string is parsed as a decimal number.
	 */
	final int getInt()
	{
		if (this.value instanceof Number)
		{
			return ((Number) this.value).intValue();
		}
		if (this.value instanceof Boolean)
		{
			return ((Boolean) this.value).booleanValue() ? 1 : 0;
		}
		if (this.value instanceof String)
		{
			return Integer.parseInt(((String) this.value).trim());
		}
		throw new ClassCastException("Not a number: " + this);
	}

	final long getLong()
	{
		if (this.value instanceof Number)
		{
			return ((Number) this.value).longValue();
		}
		if (this.value instanceof Boolean)
		{
			return ((Boolean) this.value).booleanValue() ? 1L : 0L;
		}
		if (this.value instanceof String)
		{
			return Long.parseLong(((String) this.value).trim());
		}
		throw new ClassCastException("Not a number: " + this);
	}

	final int getEncodedSize()
	{
		int size = 1;
		switch (this.type)
		{
		case 1:
			return size + 1;
		case 2:
			return size + 8;
		case 3:
			return size + ByteWriter.varintSize(((Integer) this.value).intValue());
		case 4:
			return size + varint64Size(((Long) this.value).longValue());
		case 5:
			int length = ((ByteArray) this.value).length();
			return size + ByteWriter.varintSize(length) + length;
		case 6:
			return size + 4;
		case 7:
			return size + ByteWriter.stringSize((String) this.value);
		case 8:
			return size + ((ObjectValue) this.value).getEncodedSize();
		default:
			return size + ((ArrayValue) this.value).getEncodedSize();
		}
	}

	final void writeTo(ByteWriter output) throws IOException
	{
		output.writeRawByte(this.type);
		switch (this.type)
		{
		case 1:
			output.writeRawByte(((Boolean) this.value).booleanValue() ? 1 : 0);
			break;
		case 2:
			writeFixed(output, Double.doubleToRawLongBits(((Double) this.value).doubleValue()), 8);
			break;
		case 3:
			output.writeVarint(((Integer) this.value).intValue());
			break;
		case 4:
			output.writeVarint64(((Long) this.value).longValue());
			break;
		case 5:
			ByteArray bytes = (ByteArray) this.value;
			byte[] raw = new byte[bytes.length()];
			bytes.copyTo(raw, 0, 0, raw.length);
			output.writeVarint(raw.length);
			for (int i = 0; i < raw.length; i++)
			{
				output.writeRawByte(raw[i]);
			}
			break;
		case 6:
			writeFixed(output, Float.floatToRawIntBits(((Float) this.value).floatValue()), 4);
			break;
		case 7:
			output.writeString((String) this.value);
			break;
		case 8:
			((ObjectValue) this.value).writeTo(output);
			break;
		default:
			((ArrayValue) this.value).writeFields(output);
			break;
		}
	}

	private static void writeFixed(ByteWriter output, long bits, int count) throws IOException
	{
		for (int i = 0; i < count; i++)
		{
			output.writeRawByte((int) (bits >>> (8 * i)) & 0xFF);
		}
	}

	private static int varint64Size(long value)
	{
		int size = 1;
		while ((value & 0xFFFFFFFFFFFFFF80L) != 0L)
		{
			size++;
			value >>>= 7;
		}
		return size;
	}

	public final String toString()
	{
		return this.type == 7 ? "\"" + this.value + "\"" : String.valueOf(this.value);
	}
}
